# A fishing ground: its fish kinds, then its stages, played in turn.
# k type sprite image speed width height depth score gold  (types 14 to 19 are items: gold only;
#   8 is the shark, 10 the electric fish)
# s target seconds  (a stage: its score target, and its time)
# w type:count ...  (one wave of the stage above; the next comes when all of it is caught)
k 6 fish_m.sprite fish_6.png 4 32 16 170 30 3
k 7 fish_l.sprite fish_7.png 2 44 20 210 50 5
k 8 shark.sprite shark_8.png 6 60 24 220 120 12
k 9 fish_l.sprite fish_9.png 3 44 20 250 60 6
k 10 fish_m.sprite fish_10.png 3 32 16 240 70 7
k 11 fish_m.sprite fish_11.png 5 32 16 190 40 4
k 12 fish_l.sprite fish_12.png 4 44 20 270 70 7
k 13 fish_l.sprite fish_13.png 5 44 20 290 90 9
k 16 item.sprite item_16.png 2 16 16 330 0 20
k 17 item.sprite item_17.png 2 16 16 330 0 30
k 18 item.sprite item_18.png 2 16 16 330 0 40
k 19 item.sprite item_19.png 1 16 16 330 0 60
s 160 45
w 6:3 11:2 16:1
w 7:2 9:1 17:1
s 200 45
w 11:3 9:2 16:1
w 12:2 6:2 17:1
s 240 50
w 9:2 12:2 18:1
w 13:1 7:2 11:2
s 280 50
w 11:3 12:2 16:1
w 13:2 9:2 17:1
w 12:2 10:1
s 320 55
w 12:3 9:2 18:1
w 13:2 11:2 17:1
w 9:2 8:1
s 360 55
w 13:2 12:2 19:1
w 7:3 9:2 16:1
w 12:2 8:1 10:1
s 400 60
w 12:3 13:2 18:1
w 9:3 11:2 19:1
w 13:2 8:1 10:1
s 450 60
w 13:3 12:3 19:1
w 9:3 11:3 18:1 17:1
w 12:3 8:1 10:1
