{"views":[
{"name":"EDescriptionLabel","type":"Label","parent":"","left":7,"top":0,"width":"70%x","height":"50%y","text":"","event":"EDescriptionLabel","props":{}},
{"name":"ENotesLabel","type":"Label","parent":"","left":7,"top":"50%y","width":"70%x","height":"50%y","text":"","event":"ENotesLabel","props":{}},
{"name":"ELineTotalLabel","type":"Label","parent":"","left":"72%x","top":0,"width":"26%x","height":"100%y","text":"","event":"ELineTotalLabel","props":{"gravity":"right|center_vertical"}}
]}
