# A fishing ground: its fish kinds, then its stages, played in turn.
# k type sprite image speed width height depth score gold  (types 14 to 19 are items: gold only;
#   8 is the shark, 10 the electric fish)
# s target seconds  (a stage: its score target, and its time)
# w type:count ...  (one wave of the stage above; the next comes when all of it is caught)
k 0 fish_s.sprite fish_0.png 2 24 12 160 10 1
k 1 fish_s.sprite fish_1.png 3 24 12 200 12 1
k 2 fish_m.sprite fish_2.png 2 32 16 240 20 2
k 3 fish_m.sprite fish_3.png 3 32 16 270 25 2
k 4 fish_l.sprite fish_4.png 2 44 20 290 40 4
k 8 shark.sprite shark_8.png 5 60 24 220 100 10
k 10 fish_m.sprite fish_10.png 2 32 16 255 60 6
k 14 item.sprite item_14.png 2 16 16 330 0 5
k 15 item.sprite item_15.png 2 16 16 330 0 10
k 16 item.sprite item_16.png 1 16 16 330 0 20
s 60 45
w 0:3 1:2 14:1
w 0:2 2:2 15:1
s 80 45
w 0:2 1:2 2:1 14:1
w 1:2 2:2 3:1 15:1
s 100 50
w 2:3 3:1 14:1
w 1:2 3:2 4:1 16:1
s 120 50
w 0:3 2:2 15:1
w 3:2 4:1 14:1
w 2:2 10:1
s 140 55
w 1:3 3:2 14:1
w 2:2 4:2 15:1
w 3:2 8:1
s 160 55
w 2:3 3:2 16:1
w 4:2 1:2 14:1
w 3:2 10:1 8:1
s 180 60
w 3:3 4:2 15:1
w 2:3 4:2 16:1
w 4:2 8:1 10:1
s 200 60
w 4:3 3:2 16:1
w 2:3 4:2 15:1 14:1
w 3:3 8:1 10:1
