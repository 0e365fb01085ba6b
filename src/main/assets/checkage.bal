{"views":[
{"name":"MessageLabel","type":"Label","parent":"","left":"20%x","top":150,"width":"60%x","height":150,"text":"Sell only if the customer was born on or before ","event":"MessageLabel","props":{"textSize":24,"gravity":"center"}},
{"name":"ProceedButton","type":"Button","parent":"","left":"20%x","top":350,"width":"29%x","height":80,"text":"Proceed","event":"ProceedButton","props":{}},
{"name":"CancelButton","type":"Button","parent":"","left":"51%x","top":350,"width":"29%x","height":80,"text":"Cancel","event":"CancelButton","props":{}}
]}
