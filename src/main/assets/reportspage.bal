{"views":[
{"name":"ReportSpinner","type":"Spinner","parent":"","left":20,"top":20,"width":600,"height":60,"text":"","event":"ReportSpinner","props":{"prompt":"Report"}},
{"name":"StartEditText","type":"EditText","parent":"","left":20,"top":90,"width":400,"height":60,"text":"","event":"StartEditText","props":{"singleLine":true,"hint":"Start date"}},
{"name":"StartButton","type":"Button","parent":"","left":440,"top":90,"width":180,"height":60,"text":"Choose","event":"StartButton","props":{}},
{"name":"EndEditText","type":"EditText","parent":"","left":20,"top":160,"width":400,"height":60,"text":"","event":"EndEditText","props":{"singleLine":true,"hint":"End date"}},
{"name":"EndButton","type":"Button","parent":"","left":440,"top":160,"width":180,"height":60,"text":"Choose","event":"EndButton","props":{}},
{"name":"FormatSpinner","type":"Spinner","parent":"","left":20,"top":230,"width":180,"height":60,"text":"","event":"FormatSpinner","props":{"prompt":"Format"}},
{"name":"RunButton","type":"Button","parent":"","left":220,"top":230,"width":400,"height":60,"text":"Run report","event":"RunButton","props":{}},
{"name":"QrImage","type":"ImageView","parent":"","left":700,"top":20,"width":400,"height":400,"text":"","event":"QrImage","props":{"visible":false}},
{"name":"InstructionLabel","type":"Label","parent":"","left":700,"top":430,"width":500,"height":80,"text":"Scan the code to open the report on another device","event":"InstructionLabel","props":{"visible":false}},
{"name":"WaitPanel","type":"Panel","parent":"","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"WaitPanel","props":{"color":"#80000000","visible":false}},
{"name":"GifView","type":"b4xgifview","parent":"WaitPanel","left":"35%x","top":"45%y","width":"30%x","height":40,"text":"","event":"GifView","props":{}},
{"name":"ReportWebPanel","type":"Panel","parent":"","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"ReportWebPanel","props":{"color":"#FFFFFFFF","visible":false}},
{"name":"ReportWebView","type":"WebView","parent":"ReportWebPanel","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"ReportWebView","props":{}}
]}
