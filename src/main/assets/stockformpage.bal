{"views":[
{"name":"TitleLabel","type":"Label","parent":"","left":7,"top":7,"width":"58%x","height":39,"text":"","event":"TitleLabel","props":{"textSize":13,"gravity":"center_vertical"}},
{"name":"QtyEditText","type":"EditText","parent":"","left":"60%x","top":7,"width":"15%x","height":39,"text":"","event":"QtyEditText","props":{"singleLine":true,"hint":"Total quantity"}},
{"name":"CostEditText","type":"EditText","parent":"","left":"76%x","top":7,"width":"23%x","height":39,"text":"","event":"CostEditText","props":{"singleLine":true,"hint":"Total cost"}},
{"name":"SearchEditText","type":"EditText","parent":"","left":7,"top":52,"width":"75%x","height":39,"text":"","event":"SearchEditText","props":{"singleLine":true,"hint":"Add a product: scan or type its barcode, order code or name"}},
{"name":"ActionButton","type":"Button","parent":"","left":"80%x","top":52,"width":"19%x","height":39,"text":"Action","event":"ActionButton","props":{}},
{"name":"ResultsTable","type":"b4xtable","parent":"","left":0,"top":98,"width":"100%x","height":"77%y","text":"","event":"ResultsTable","props":{}},
{"name":"TransparentPanel","type":"Panel","parent":"","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"TransparentPanel","props":{"color":"#80000000","visible":false}},
{"name":"EditPanel","type":"Panel","parent":"","left":"30%x","top":"25%y","width":"40%x","height":157,"text":"","event":"EditPanel","props":{"color":"#FFFFFFFF","visible":false}},
{"name":"NewQtyLabel","type":"Label","parent":"EditPanel","left":13,"top":7,"width":"90%x","height":33,"text":"Product","event":"NewQtyLabel","props":{}},
{"name":"NewQtyEditText","type":"EditText","parent":"EditPanel","left":13,"top":46,"width":"90%x","height":39,"text":"","event":"NewQtyEditText","props":{"singleLine":true,"inputType":"number","hint":"Quantity (0 removes the line)"}},
{"name":"UpdateButton","type":"Button","parent":"EditPanel","left":13,"top":98,"width":"90%x","height":39,"text":"Update","event":"UpdateButton","props":{}},
{"name":"GifPanel","type":"Panel","parent":"","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"GifPanel","props":{"color":"#80000000","visible":false}},
{"name":"GifView","type":"b4xgifview","parent":"GifPanel","left":"35%x","top":"45%y","width":"30%x","height":26,"text":"","event":"GifView","props":{}}
]}
