{"views":[
{"name":"GifView","type":"b4xgifview","parent":"","left":580,"top":20,"width":120,"height":120,"text":"","event":"GifView","props":{}},
{"name":"IdEditText","type":"EditText","parent":"","left":440,"top":160,"width":400,"height":60,"text":"","event":"IdEditText","props":{"singleLine":true,"inputType":"number","hint":"Employee ID"}},
{"name":"PinEditText","type":"EditText","parent":"","left":440,"top":230,"width":400,"height":60,"text":"","event":"PinEditText","props":{"singleLine":true,"inputType":"numberPassword","hint":"PIN"}},
{"name":"Button1","type":"Button","parent":"","left":440,"top":310,"width":126,"height":70,"text":"1","event":"Button","props":{}},
{"name":"Button2","type":"Button","parent":"","left":577,"top":310,"width":126,"height":70,"text":"2","event":"Button","props":{}},
{"name":"Button3","type":"Button","parent":"","left":714,"top":310,"width":126,"height":70,"text":"3","event":"Button","props":{}},
{"name":"Button4","type":"Button","parent":"","left":440,"top":390,"width":126,"height":70,"text":"4","event":"Button","props":{}},
{"name":"Button5","type":"Button","parent":"","left":577,"top":390,"width":126,"height":70,"text":"5","event":"Button","props":{}},
{"name":"Button6","type":"Button","parent":"","left":714,"top":390,"width":126,"height":70,"text":"6","event":"Button","props":{}},
{"name":"Button7","type":"Button","parent":"","left":440,"top":470,"width":126,"height":70,"text":"7","event":"Button","props":{}},
{"name":"Button8","type":"Button","parent":"","left":577,"top":470,"width":126,"height":70,"text":"8","event":"Button","props":{}},
{"name":"Button9","type":"Button","parent":"","left":714,"top":470,"width":126,"height":70,"text":"9","event":"Button","props":{}},
{"name":"DeleteButton","type":"Button","parent":"","left":440,"top":550,"width":126,"height":70,"text":"Delete","event":"DeleteButton","props":{}},
{"name":"Button0","type":"Button","parent":"","left":577,"top":550,"width":126,"height":70,"text":"0","event":"Button","props":{}},
{"name":"EnterButton","type":"Button","parent":"","left":714,"top":550,"width":126,"height":70,"text":"Enter","event":"EnterButton","props":{}}
]}
