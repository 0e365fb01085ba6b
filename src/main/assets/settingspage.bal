{"views":[
{"name":"SettingsListView","type":"customlistview","parent":"","left":"2%x","top":"2%y","width":"96%x","height":"84%y","text":"","event":"SettingsListView","props":{}},
{"name":"SaveButton","type":"Button","parent":"","left":"40%x","top":"88%y","width":"20%x","height":"10%y","text":"Save","event":"SaveButton","props":{}}
]}
