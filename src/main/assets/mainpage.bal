{"views":[
{"name":"ButtonPanel","type":"Panel","parent":"","left":0,"top":0,"width":"65%x","height":"100%y","text":"","event":"ButtonPanel","props":{}},
{"name":"VisitListView","type":"customlistview","parent":"","left":"66%x","top":0,"width":"33%x","height":"80%y","text":"","event":"VisitListView","props":{}},
{"name":"TotalLabel","type":"Label","parent":"","left":"66%x","top":"81%y","width":"33%x","height":"9%y","text":"","event":"TotalLabel","props":{"textSize":22,"gravity":"right|center_vertical"}},
{"name":"KeyedLabel","type":"Label","parent":"","left":"66%x","top":"90%y","width":"33%x","height":"9%y","text":"","event":"KeyedLabel","props":{"textSize":18,"gravity":"right|center_vertical"}}
]}
