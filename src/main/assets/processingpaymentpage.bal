{"views":[
{"name":"GifView","type":"b4xgifview","parent":"","left":540,"top":60,"width":200,"height":200,"text":"","event":"GifView","props":{}},
{"name":"MessageLabel","type":"Label","parent":"","left":140,"top":300,"width":1000,"height":200,"text":"Processing payment...","event":"MessageLabel","props":{"textSize":24,"gravity":"center"}}
]}
