{"views":[
{"name":"SubDeptLabel","type":"Label","parent":"","left":7,"top":0,"width":"95%x","height":"100%y","text":"","event":"SubDeptLabel","props":{"gravity":"center_vertical"}}
]}
