{"views":[
{"name":"TextEditText","type":"EditText","parent":"","left":20,"top":20,"width":600,"height":60,"text":"","event":"TextEditText","props":{"singleLine":true,"hint":"Button text"}},
{"name":"InputEditText","type":"EditText","parent":"","left":20,"top":90,"width":440,"height":60,"text":"","event":"InputEditText","props":{"singleLine":true,"hint":"Input: barcode, command or screen name"}},
{"name":"SearchButton","type":"Button","parent":"","left":480,"top":90,"width":140,"height":60,"text":"Search","event":"SearchButton","props":{}},
{"name":"FileButton","type":"Button","parent":"","left":20,"top":160,"width":600,"height":60,"text":"Choose image","event":"FileButton","props":{}},
{"name":"ForegroundSpinner","type":"Spinner","parent":"","left":20,"top":230,"width":290,"height":60,"text":"","event":"ForegroundSpinner","props":{"prompt":"Text colour"}},
{"name":"BackgroundSpinner","type":"Spinner","parent":"","left":330,"top":230,"width":290,"height":60,"text":"","event":"BackgroundSpinner","props":{"prompt":"Background colour"}},
{"name":"FontSizeSpinner","type":"Spinner","parent":"","left":20,"top":300,"width":290,"height":60,"text":"","event":"FontSizeSpinner","props":{"prompt":"Text size"}},
{"name":"AutoSizeLabel","type":"Label","parent":"","left":330,"top":300,"width":290,"height":60,"text":"Text size is set automatically","event":"AutoSizeLabel","props":{"gravity":"center_vertical"}},
{"name":"DoubleWidthSwitch","type":"b4xswitch","parent":"","left":20,"top":375,"width":290,"height":50,"text":"Double width","event":"DoubleWidthSwitch","props":{}},
{"name":"DoubleHeightSwitch","type":"b4xswitch","parent":"","left":330,"top":375,"width":290,"height":50,"text":"Double height","event":"DoubleHeightSwitch","props":{}},
{"name":"PreviewButton","type":"Button","parent":"","left":700,"top":20,"width":200,"height":150,"text":"Preview","event":"PreviewButton","props":{}},
{"name":"GifPanel","type":"Panel","parent":"","left":0,"top":0,"width":"100%x","height":"100%y","text":"","event":"GifPanel","props":{"color":"#80000000","visible":false}},
{"name":"GifView","type":"b4xgifview","parent":"GifPanel","left":"35%x","top":"45%y","width":"30%x","height":40,"text":"","event":"GifView","props":{}}
]}
