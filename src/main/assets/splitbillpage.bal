{"views":[
{"name":"PrintButton","type":"Button","parent":"","left":7,"top":7,"width":"48%x","height":39,"text":"Print bills","event":"PrintButton","props":{}},
{"name":"BillListView1","type":"customlistview","parent":"","left":7,"top":52,"width":"48%x","height":"88%y","text":"","event":"BillListView1","props":{}},
{"name":"BillSpinner","type":"Spinner","parent":"","left":"51%x","top":7,"width":"18%x","height":39,"text":"","event":"BillSpinner","props":{"prompt":"Split bill"}},
{"name":"SplitLabel","type":"Label","parent":"","left":"70%x","top":7,"width":"12%x","height":39,"text":"Split #","event":"SplitLabel","props":{"gravity":"center_vertical"}},
{"name":"NewButton","type":"Button","parent":"","left":"82%x","top":7,"width":"8%x","height":39,"text":"New","event":"NewButton","props":{}},
{"name":"DeleteButton","type":"Button","parent":"","left":"91%x","top":7,"width":"8%x","height":39,"text":"Empty","event":"DeleteButton","props":{}},
{"name":"BillListView2","type":"customlistview","parent":"","left":"51%x","top":52,"width":"48%x","height":"88%y","text":"","event":"BillListView2","props":{}}
]}
