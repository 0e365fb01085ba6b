{"views":[
{"name":"LayoutPanel","type":"Panel","parent":"","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"LayoutPanel","props":{}},
{"name":"TimeLabel","type":"Label","parent":"LayoutPanel","left":"75%x","top":5,"width":"24%x","height":40,"text":"","event":"TimeLabel","props":{"gravity":"right"}}
]}
