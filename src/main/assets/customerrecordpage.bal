{"views":[
{"name":"InvisibleEditText","type":"EditText","parent":"","left":0,"top":0,"width":1,"height":1,"text":"","event":"InvisibleEditText","props":{"singleLine":true}},
{"name":"FirstNameEditText","type":"EditText","parent":"","left":20,"top":20,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"hint":"First name"}},
{"name":"SurnameEditText","type":"EditText","parent":"","left":20,"top":90,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"hint":"Surname"}},
{"name":"Address1EditText","type":"EditText","parent":"","left":20,"top":160,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"hint":"Address line 1"}},
{"name":"Address2EditText","type":"EditText","parent":"","left":20,"top":230,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"hint":"Address line 2"}},
{"name":"Address3EditText","type":"EditText","parent":"","left":20,"top":300,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"hint":"Address line 3"}},
{"name":"Address4EditText","type":"EditText","parent":"","left":20,"top":370,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"hint":"Address line 4"}},
{"name":"PostcodeEditText","type":"EditText","parent":"","left":20,"top":440,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"hint":"Postcode"}},
{"name":"TelephoneEditText","type":"EditText","parent":"","left":20,"top":510,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"inputType":"phone","hint":"Telephone"}},
{"name":"EmailEditText","type":"EditText","parent":"","left":660,"top":20,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"inputType":"textEmailAddress","hint":"E-mail"}},
{"name":"BarcodeEditText","type":"EditText","parent":"","left":660,"top":90,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"hint":"Loyalty card barcode"}},
{"name":"PointsEditText","type":"EditText","parent":"","left":660,"top":160,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"hint":"Points"}},
{"name":"BalanceEditText","type":"EditText","parent":"","left":660,"top":230,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"hint":"Balance"}},
{"name":"OtherEditText","type":"EditText","parent":"","left":660,"top":300,"width":600,"height":60,"text":"","event":"EditText","props":{"singleLine":true,"hint":"Other notes"}},
{"name":"MarketingSwitch","type":"b4xswitch","parent":"","left":660,"top":380,"width":290,"height":50,"text":"Accepts marketing","event":"MarketingSwitch","props":{}},
{"name":"SaveButton","type":"Button","parent":"","left":660,"top":500,"width":290,"height":60,"text":"Save","event":"SaveButton","props":{}},
{"name":"CancelButton","type":"Button","parent":"","left":970,"top":500,"width":290,"height":60,"text":"Cancel","event":"CancelButton","props":{}}
]}
