{"views":[
{"name":"SuppSpinner","type":"Spinner","parent":"","left":13,"top":13,"width":392,"height":39,"text":"","event":"SuppSpinner","props":{"prompt":"Supplier"}},
{"name":"NameEditText","type":"EditText","parent":"","left":13,"top":59,"width":392,"height":39,"text":"","event":"NameEditText","props":{"singleLine":true,"hint":"Supplier name"}},
{"name":"EmailEditText","type":"EditText","parent":"","left":13,"top":104,"width":392,"height":39,"text":"","event":"EmailEditText","props":{"singleLine":true,"inputType":"textEmailAddress","hint":"E-mail address"}},
{"name":"SaveButton","type":"Button","parent":"","left":13,"top":157,"width":189,"height":39,"text":"Save","event":"SaveButton","props":{}},
{"name":"CancelButton","type":"Button","parent":"","left":215,"top":157,"width":189,"height":39,"text":"Cancel","event":"CancelButton","props":{}}
]}
