{"views":[
{"name":"ResultsTable","type":"b4xtable","parent":"","left":0,"top":0,"width":"58%x","height":"100%y","text":"","event":"ResultsTable","props":{}},
{"name":"LoadButton","type":"Button","parent":"","left":"60%x","top":10,"width":"39%x","height":60,"text":"Load to till","event":"LoadButton","props":{}},
{"name":"ReceiptEditText","type":"EditText","parent":"","left":"60%x","top":80,"width":"39%x","height":"88%y","text":"","event":"ReceiptEditText","props":{"singleLine":false,"gravity":"top","typeface":"monospace"}}
]}
