{"views":[
{"name":"DeptSpinner","type":"Spinner","parent":"","left":20,"top":20,"width":600,"height":60,"text":"","event":"DeptSpinner","props":{"prompt":"Department"}},
{"name":"NameEditText","type":"EditText","parent":"","left":20,"top":90,"width":600,"height":60,"text":"","event":"NameEditText","props":{"singleLine":true,"hint":"Department name"}},
{"name":"MinAgeSpinner","type":"Spinner","parent":"","left":20,"top":160,"width":290,"height":60,"text":"","event":"MinAgeSpinner","props":{"prompt":"Minimum age"}},
{"name":"OnlineSwitch","type":"b4xswitch","parent":"","left":20,"top":230,"width":290,"height":50,"text":"Sell online","event":"OnlineSwitch","props":{}},
{"name":"OnAppSwitch","type":"b4xswitch","parent":"","left":330,"top":230,"width":290,"height":50,"text":"Sell on app","event":"OnAppSwitch","props":{}},
{"name":"LoyaltyAccrueSwitch","type":"b4xswitch","parent":"","left":20,"top":300,"width":290,"height":50,"text":"Earns loyalty points","event":"LoyaltyAccrueSwitch","props":{}},
{"name":"PointsAwardEditText","type":"EditText","parent":"","left":330,"top":295,"width":290,"height":60,"text":"","event":"PointsAwardEditText","props":{"singleLine":true,"inputType":"number","hint":"Points awarded"}},
{"name":"LoyaltyRewardSwitch","type":"b4xswitch","parent":"","left":20,"top":370,"width":290,"height":50,"text":"Can be bought with points","event":"LoyaltyRewardSwitch","props":{}},
{"name":"PointsCostEditText","type":"EditText","parent":"","left":330,"top":365,"width":290,"height":60,"text":"","event":"PointsCostEditText","props":{"singleLine":true,"inputType":"number","hint":"Points cost"}},
{"name":"SaveButton","type":"Button","parent":"","left":20,"top":450,"width":290,"height":60,"text":"Save","event":"SaveButton","props":{}},
{"name":"CancelButton","type":"Button","parent":"","left":330,"top":450,"width":290,"height":60,"text":"Cancel","event":"CancelButton","props":{}},
{"name":"SubDeptsLabel","type":"Label","parent":"","left":660,"top":20,"width":600,"height":40,"text":"Sub-departments","event":"SubDeptsLabel","props":{}},
{"name":"SubDeptsClv","type":"customlistview","parent":"","left":660,"top":70,"width":600,"height":440,"text":"","event":"SubDeptsClv","props":{}},
{"name":"SubDeptsAddButton","type":"Button","parent":"","left":660,"top":520,"width":600,"height":60,"text":"Add sub-department","event":"SubDeptsAddButton","props":{}}
]}
