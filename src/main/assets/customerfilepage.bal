{"views":[
{"name":"SearchEditText","type":"EditText","parent":"","left":10,"top":10,"width":"98%x","height":60,"text":"","event":"SearchEditText","props":{"singleLine":true,"hint":"Search customers by name, postcode or card barcode"}},
{"name":"ResultsTable","type":"b4xtable","parent":"","left":0,"top":80,"width":"100%x","height":"88%y","text":"","event":"ResultsTable","props":{}}
]}
