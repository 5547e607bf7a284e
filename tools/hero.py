"""The hero's animation, zj.MID (Scene.loadNPC("zj", 0)): actions 0..43 and the extension table.

Speeds are stored for a hero facing right (Vx > 0 is forward). The body box is the same in every
frame: 20 x 48 with the feet at the origin. Painted frame ids that the code reads as markers:
11 (wall jump turn), 43 (thief loses 3 HP a tick), 90 (death done: restart dialogue), 98 (level
cleared), 107 (+10 life a tick), 120 (door: room wipe), 133 (boss loses 2 HP a tick).
"""
from resources import action, animation, frame, h, name20

BODY = (-10, -48, 20, 48)
HIT = (10, -40, 30, 30)      # attack box in front of the hero
LONG = (20, -40, 110, 30)    # action 16: reaches 130 px, mirrored through Npcs.PlayZhuaNPC


def f(painted=0, loop=1, vx=0, vy=0, attack=(0, 0, 0, 0)):
    return frame(painted, loop, vx, vy, attack, BODY)


def hold(*frames):
    """Plays once and holds its last frame."""
    return action(list(frames), repeat=0)


def then(next_action, *frames):
    """Plays once, then the next action."""
    return action(list(frames), repeat=0, next_action=next_action, lock=1)


def loop(*frames):
    return action(list(frames))


FALL = [f(vx=3, vy=v) for v in (4, 6, 8, 10, 12, 14, 16)]

ACTIONS = [
    loop(f()),                                                          # 0 idle
    loop(f(vx=4)),                                                      # 1 walk
    then(3, f(vx=4), f(vx=9, vy=-14), f(vx=9, vy=-12), f(vx=4, vy=-10),  # 2 jump; frames 1-2 leave a rope
         f(vx=4, vy=-8), f(vx=4, vy=-6), f(vx=4, vy=-4)),
    action(FALL, loop_frame=len(FALL) - 1),                              # 3 fall
    then(0, f(loop=2)),                                                 # 4 land
    then(3, f(11, vx=4, vy=-10), f(vx=4, vy=-10), f(vx=4, vy=-8),        # 5 wall jump
         f(vx=4, vy=-6), f(vx=4, vy=-4)),
    then(0, *([f(vy=-16)] * 5 + [f(vx=8)] * 2)),                        # 6 climb a ledge 80 px up
    then(0, *([f(vx=4, vy=-8)] * 4)),                                   # 7 step up a 32 px wall
    then(28, *[f(vy=-4)] * 4),                                         # 8 climb up a rope
    then(23, f(loop=2)),                                                # 9 catch a hang bar
    hold(f(3, 3), f(3, 3), f(3, 3), f(3, 3), f(3, 3), f(90)),           # 10 death on the ground
    then(0, f(2), f(2, 2, attack=HIT), f(2, 2, attack=HIT)),            # 11 attack
    then(0, f(4, 20)),                                                  # 12 grab
    loop(f()),                                                          # 13 (not entered)
    then(0, f(loop=3)),                                                 # 14 recover after a hit
    then(0, f(4, 2), f(107, 2), f(4, 2)),                               # 15 drink: +20 life
    then(0, f(2, 4, attack=LONG)),                                      # 16 long attack on tile 40/41
    then(0, f(6, 6)),                                                   # 17 crouch on tile 25
    loop(f()),                                                          # 18 (not entered)
    action([f(vx=2, vy=v) for v in (4, 6, 8)], loop_frame=2),           # 19 stomp
    loop(f(vx=4, vy=4)),                                                # 20 slide
    then(0, f(2, 3, attack=HIT)),                                       # 21 slide ends in an attack
    then(14, f(5), f(5), f(5), f(5, 4), f(5, 6)),                       # 22 hit (shown from frame 3 or 4)
    loop(f()),                                                          # 23 hang
    loop(f()),                                                          # 24 (only via data)
    hold(f(loop=6), f(loop=6), f(98)),                                  # 25 level cleared
    loop(f()),                                                          # 26 (not entered)
    loop(f()),                                                          # 27 (not entered)
    loop(f()),                                                          # 28 hang on a rope
    loop(f(vy=4)),                                                      # 29 climb down a rope
    then(3, f()),                                                       # 30 blocked by a tall wall
    loop(f(vx=4, vy=4)),                                                # 31 slide down a slope
    then(0, f(loop=2)),                                                 # 32 land from a stomp
    loop(f(vy=2)),                                                      # 33 slide down a wall
    hold(f(loop=3), f(120)),                                            # 34 open a door
    then(0, f(loop=3)),                                                 # 35 out of the wipe
    then(0, f(2, 2), f(133, 4), f(2, 2)),                               # 36 combo on level 10
    then(25, f(loop=10)),                                               # 37 the boss falls
    then(0, f(2, 2), f(133, 4), f(2, 2)),                               # 38 combo on level 11
    then(0, f(2, 3, attack=HIT)),                                       # 39 attack after 21
    action([f(vy=v) for v in (4, 8, 12, 16)], loop_frame=3),            # 40 death in the air
    action([f(vy=v) for v in (4, 8, 12, 16)], loop_frame=3),            # 41 death in the air, other landing
    then(10, f(3)),                                                     # 42 land from 41
    then(0, f(4, 2), f(43, 2), f(4, 2)),                                # 43 squeeze a grabbed thief
]

PAINTED = {0: (20, 48), 2: (36, 44), 3: (48, 16), 4: (30, 44), 5: (24, 44), 6: (20, 32), 11: (20, 48),
           43: (30, 44), 90: (48, 16), 98: (20, 48), 107: (30, 44), 120: (20, 48), 133: (36, 44)}


def packages():
    exp = name20('zj.exp') + h(1) + h(2) + h(0) + h(0)
    return {'zj.MID': animation('zj', ACTIONS, PAINTED, (40, 120, 220)) + [('zj.exp', exp)]}
