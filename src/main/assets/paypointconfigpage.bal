{"views":[
{"name":"SidEditText","type":"EditText","parent":"","left":20,"top":20,"width":600,"height":60,"text":"","event":"SidEditText","props":{"singleLine":true,"inputType":"number","hint":"PayPoint site ID (8 digits)"}},
{"name":"TidEditText","type":"EditText","parent":"","left":20,"top":90,"width":600,"height":60,"text":"","event":"TidEditText","props":{"singleLine":true,"inputType":"number","hint":"PayPoint terminal ID (8 digits)"}},
{"name":"SaveButton","type":"Button","parent":"","left":20,"top":170,"width":600,"height":60,"text":"Save","event":"SaveButton","props":{}},
{"name":"GifPanel","type":"Panel","parent":"","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"GifPanel","props":{"color":"#80000000","visible":false}},
{"name":"GifView","type":"b4xgifview","parent":"GifPanel","left":"35%x","top":"45%y","width":"30%x","height":40,"text":"","event":"GifView","props":{}}
]}
