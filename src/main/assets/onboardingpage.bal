{"views":[
{"name":"GifView","type":"b4xgifview","parent":"","left":160,"top":60,"width":200,"height":200,"text":"","event":"GifView","props":{}},
{"name":"PostcodeEditText","type":"EditText","parent":"","left":440,"top":60,"width":400,"height":60,"text":"","event":"PostcodeEditText","props":{"singleLine":true,"hint":"Store postcode"}},
{"name":"MidEditText","type":"EditText","parent":"","left":440,"top":140,"width":400,"height":60,"text":"","event":"MidEditText","props":{"singleLine":true,"hint":"Merchant ID (MID)"}},
{"name":"SidEditText","type":"EditText","parent":"","left":440,"top":220,"width":400,"height":60,"text":"","event":"SidEditText","props":{"singleLine":true,"inputType":"number","hint":"Store ID (SID)"}},
{"name":"TidEditText","type":"EditText","parent":"","left":440,"top":300,"width":400,"height":60,"text":"","event":"TidEditText","props":{"singleLine":true,"inputType":"number","hint":"Terminal ID (TID)"}},
{"name":"GoButton","type":"Button","parent":"","left":440,"top":380,"width":400,"height":60,"text":"Go","event":"GoButton","props":{}},
{"name":"GifPanel","type":"Panel","parent":"","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"GifPanel","props":{"color":"#80000000","visible":false}},
{"name":"GifView2","type":"b4xgifview","parent":"GifPanel","left":"35%x","top":"45%y","width":"30%x","height":40,"text":"","event":"GifView2","props":{}}
]}
