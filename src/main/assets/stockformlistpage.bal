{"views":[
{"name":"ResultsTable","type":"b4xtable","parent":"","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"ResultsTable","props":{}},
{"name":"GifView","type":"b4xgifview","parent":"","left":"35%x","top":"45%y","width":"30%x","height":26,"text":"","event":"GifView","props":{}},
{"name":"TransparentPanel","type":"Panel","parent":"","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"TransparentPanel","props":{"color":"#80000000","visible":false}},
{"name":"CreatePanel","type":"Panel","parent":"","left":"30%x","top":"25%y","width":"40%x","height":157,"text":"","event":"CreatePanel","props":{"color":"#FFFFFFFF","visible":false}},
{"name":"InstructionLabel","type":"Label","parent":"CreatePanel","left":13,"top":7,"width":"90%x","height":33,"text":"Create new offer of type:","event":"InstructionLabel","props":{}},
{"name":"SupplierSpinner","type":"Spinner","parent":"CreatePanel","left":13,"top":46,"width":"90%x","height":39,"text":"","event":"SupplierSpinner","props":{"prompt":"Supplier"}},
{"name":"CreateButton","type":"Button","parent":"CreatePanel","left":13,"top":98,"width":"90%x","height":39,"text":"Create","event":"CreateButton","props":{}}
]}
