{"views":[
{"name":"B4XGifView1","type":"b4xgifview","parent":"","left":352,"top":78,"width":131,"height":131,"text":"","event":"B4XGifView1","props":{}},
{"name":"ErrorLabel","type":"Label","parent":"","left":"10%x","top":235,"width":"80%x","height":78,"text":"Synchronising with the cloud...","event":"ErrorLabel","props":{"textSize":13,"gravity":"center"}}
]}
