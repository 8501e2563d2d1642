# A fishing ground: its fish kinds, then its stages, played in turn.
# k type sprite image speed width height depth score gold  (types 14 to 19 are items: gold only;
#   8 is the shark, 10 the electric fish)
# s target seconds  (a stage: its score target, and its time)
# w type:count ...  (one wave of the stage above; the next comes when all of it is caught)
k 2 fish_m.sprite fish_2.png 2 32 16 170 20 2
k 3 fish_m.sprite fish_3.png 3 32 16 210 25 2
k 4 fish_l.sprite fish_4.png 2 44 20 250 40 4
k 5 fish_s.sprite fish_5.png 4 24 12 180 15 2
k 6 fish_m.sprite fish_6.png 4 32 16 230 30 3
k 7 fish_l.sprite fish_7.png 2 44 20 280 50 5
k 8 shark.sprite shark_8.png 5 60 24 220 100 10
k 10 fish_m.sprite fish_10.png 3 32 16 260 60 6
k 15 item.sprite item_15.png 2 16 16 330 0 10
k 16 item.sprite item_16.png 2 16 16 330 0 20
k 17 item.sprite item_17.png 2 16 16 330 0 30
k 18 item.sprite item_18.png 1 16 16 330 0 40
s 100 45
w 2:3 5:2 15:1
w 3:2 6:1 16:1
s 130 45
w 5:3 3:2 15:1
w 6:2 4:1 16:1
s 160 50
w 2:2 6:2 17:1
w 4:2 7:1 5:2
s 190 50
w 5:3 6:2 15:1
w 7:2 3:2 16:1
w 6:2 10:1
s 220 55
w 6:3 4:2 17:1
w 7:2 5:2 16:1
w 4:2 8:1
s 250 55
w 7:2 6:2 18:1
w 3:3 4:2 15:1
w 6:2 8:1 10:1
s 280 60
w 6:3 7:2 17:1
w 4:3 5:2 18:1
w 7:2 8:1 10:1
s 320 60
w 7:3 6:3 18:1
w 4:3 5:3 17:1 16:1
w 6:3 8:1 10:1
