{"views":[
{"name":"ProductEditText","type":"EditText","parent":"","left":20,"top":20,"width":440,"height":60,"text":"","event":"ProductEditText","props":{"singleLine":true,"hint":"Product"}},
{"name":"SearchButton","type":"Button","parent":"","left":480,"top":20,"width":140,"height":60,"text":"Search","event":"SearchButton","props":{}},
{"name":"QtyEditText","type":"EditText","parent":"","left":20,"top":90,"width":600,"height":60,"text":"","event":"QtyEditText","props":{"singleLine":true,"inputType":"number","hint":"Number of labels (1 to 20)"}},
{"name":"FormatSpinner","type":"Spinner","parent":"","left":20,"top":160,"width":600,"height":60,"text":"","event":"FormatSpinner","props":{"prompt":"Label format"}},
{"name":"PrintButton","type":"Button","parent":"","left":20,"top":240,"width":290,"height":60,"text":"Print","event":"PrintButton","props":{}},
{"name":"CancelButton","type":"Button","parent":"","left":330,"top":240,"width":290,"height":60,"text":"Cancel","event":"CancelButton","props":{}}
]}
