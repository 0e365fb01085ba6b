{"views":[
{"name":"SearchEditText","type":"EditText","parent":"","left":7,"top":7,"width":"98%x","height":39,"text":"","event":"SearchEditText","props":{"singleLine":true,"hint":"Table name: search, or type a new one"}},
{"name":"ResultsTable","type":"b4xtable","parent":"","left":0,"top":52,"width":"100%x","height":"88%y","text":"","event":"ResultsTable","props":{}}
]}
