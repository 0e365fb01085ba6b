{"views":[
{"name":"ResultsTable","type":"b4xtable","parent":"","left":0,"top":0,"width":"58%x","height":"100%y","text":"","event":"ResultsTable","props":{}},
{"name":"PrintButton","type":"Button","parent":"","left":"60%x","top":10,"width":"39%x","height":60,"text":"Print","event":"PrintButton","props":{}},
{"name":"ReceiptEditText","type":"EditText","parent":"","left":"60%x","top":80,"width":"39%x","height":"88%y","text":"","event":"ReceiptEditText","props":{"singleLine":false,"gravity":"top","typeface":"monospace"}},
{"name":"WaitPanel","type":"Panel","parent":"","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"WaitPanel","props":{"color":"#80000000","visible":false}},
{"name":"SpinnerGifView","type":"b4xgifview","parent":"WaitPanel","left":"35%x","top":"45%y","width":"30%x","height":40,"text":"","event":"SpinnerGifView","props":{}}
]}
