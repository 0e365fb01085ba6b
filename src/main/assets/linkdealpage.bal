{"views":[
{"name":"NameEditText","type":"EditText","parent":"","left":20,"top":10,"width":500,"height":60,"text":"","event":"NameEditText","props":{"singleLine":true,"hint":"Offer name"}},
{"name":"StartDateLabel","type":"Label","parent":"","left":540,"top":10,"width":200,"height":60,"text":"Start date","event":"StartDateLabel","props":{"color":"#FFE0E0E0","gravity":"center"}},
{"name":"EndDateLabel","type":"Label","parent":"","left":760,"top":10,"width":200,"height":60,"text":"End date","event":"EndDateLabel","props":{"color":"#FFE0E0E0","gravity":"center"}},
{"name":"EnabledSwitch","type":"b4xswitch","parent":"","left":980,"top":15,"width":290,"height":50,"text":"Enabled","event":"EnabledSwitch","props":{}},
{"name":"PriceEditText","type":"EditText","parent":"","left":20,"top":80,"width":200,"height":60,"text":"","event":"Price1EditText","props":{"singleLine":true,"inputType":"numberDecimal","hint":"Deal price"}},
{"name":"ActionButton","type":"Button","parent":"","left":980,"top":80,"width":280,"height":60,"text":"Delete","event":"ActionButton","props":{}},
{"name":"SearchEditText","type":"EditText","parent":"","left":20,"top":150,"width":1240,"height":60,"text":"","event":"SearchEditText","props":{"singleLine":true,"hint":"Add a product: scan or type its barcode, order code or name"}},
{"name":"ResultsTable","type":"b4xtable","parent":"","left":0,"top":220,"width":"100%x","height":"67%y","text":"","event":"ResultsTable","props":{}}
]}
