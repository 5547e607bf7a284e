"""The creature packs loaded for levels 0-3 (Scene.loadlevel1 / loadlevel3), and which pack and start
action each sprite kind uses (the rows of every level's .obl table).

Each pack holds the actions its kinds use, numbered as Npcs.java reads them; every frame draws one
plain rectangle. Vx is stored as if facing right (SpriteController.Animate negates it facing left)."""
from resources import action, animation, frame, still

NAMES = ['npc01', 'donghua', 'eff', 'lang', 'anniu', 'tongguan', 'donghua02', 'xingsi']

# (type, subtype) -> (width, height, animation, start action). Width and height are how far the
# sprite reaches around its position for visibility. The bosses' rows are in bosses.py.
KINDS = {
    (1, 0): (40, 60, 'npc01', 1),
    (2, 0): (40, 60, 'lang', 0),
    (10, 2): (30, 40, 'donghua', 1), (10, 3): (30, 30, 'donghua', 3), (10, 4): (30, 30, 'donghua', 4),
    (10, 5): (30, 30, 'donghua', 5), (10, 6): (30, 30, 'donghua', 2), (10, 7): (40, 50, 'donghua', 6),
    (10, 8): (80, 60, 'donghua', 8), (10, 9): (30, 60, 'donghua', 9), (10, 10): (30, 30, 'donghua', 11),
    (10, 11): (30, 40, 'donghua', 12), (10, 12): (30, 80, 'donghua', 13), (10, 13): (40, 40, 'donghua', 14),
    (10, 14): (30, 30, 'donghua', 16), (10, 15): (40, 40, 'donghua', 18), (10, 16): (40, 30, 'donghua', 17),
    (16, 0): (30, 30, 'anniu', 0), (16, 1): (30, 60, 'anniu', 1), (16, 2): (30, 30, 'anniu', 2),
    (16, 3): (30, 30, 'anniu', 3), (16, 4): (30, 30, 'anniu', 4),
    (17, 0): (40, 80, 'tongguan', 0),
    (18, 1): (30, 60, 'xingsi', 0),
    (20, 4): (40, 40, 'eff', 14), (20, 6): (40, 30, 'eff', 0),
    (21, 1): (40, 30, 'xingsi', 1),
}

MAN = (-10, -48, 20, 48)  # the body box of the soldier and the thief, as the hero's
NONE = (0, 0, 0, 0)       # no box: a falling creature is not hit again (Npcs:86-112 would undo 12)


def rows(kinds):
    """.obl rows for the given (type, subtype) pairs."""
    return [k + KINDS[k] for k in kinds]


def hold(painted, ticks, then, body=MAN, attack=(0, 0, 0, 0), vx=0):
    """One frame shown for some ticks, then the action `then`."""
    return action([frame(painted, ticks, vx, attack=attack, body=body)], repeat=0, next_action=then, lock=1)


def soldier():
    """npc01: the soldier, type 1 (Npcs:33-195). It walks (1) and turns at tiles 20/21; near the
    hero it faces him and readies (8); when the ready box touches him it strikes (2 or 3) with
    frame 11, which costs 10 life. Hit: 4; HP 0: 12 -> 9, removed (12 has no body box, or the
    rest of the killing swing would turn it back into 4). Stomped: 10 -> 9. Held by the
    grab: 11; drunk: 13 -> 9."""
    ready, strike = (10, -40, 30, 30), (10, -40, 34, 30)
    blow = action([frame(1, 3, body=MAN), frame(11, 1, attack=strike, body=MAN), frame(1, 4, body=MAN)],
                  repeat=0, next_action=1, lock=1)
    acts = [still(0, MAN), action([frame(0, 1, 2, body=MAN)]), blow, blow, hold(0, 6, 1),
            still(0, MAN), still(0, MAN), hold(0, 8, 1, vx=2), hold(1, 6, 1, attack=ready),
            still(2, NONE), hold(2, 4, 9, NONE), still(3, MAN), hold(2, 8, 9, NONE), hold(3, 8, 9, NONE)]
    return animation('npc01', acts, {0: (20, 48), 1: (24, 48), 11: (44, 40), 2: (40, 12), 3: (20, 40)},
                     (200, 60, 60))


def thief():
    """lang: the thief, type 2 (Npcs:310-408). Its facing flag is the reverse of the soldier's
    (hero on the left gives FaceLeft false), so forward is Vx < 0 and its boxes reach to the
    left. Idle (0) until the hero is near, then it comes at him (1); its box touching him starts
    the strike (2, frame 3 costs 5 life), then it backs off (7). Hit: 3. Grabbed with HP left: 8;
    grabbed at HP 0: 4 -> 5, removed."""
    reach = (-30, -40, 20, 30)
    acts = [still(0, MAN), action([frame(0, 1, -2, attack=reach, body=MAN)]),
            action([frame(0, 2, body=MAN), frame(3, 2, attack=reach, body=MAN), frame(0, 3, body=MAN)],
                   repeat=0, next_action=7, lock=1),
            hold(1, 6, 0), hold(2, 8, 5, NONE), still(2, NONE), still(0, MAN), hold(0, 8, 0, vx=3),
            hold(1, 8, 0)]
    return animation('lang', acts, {0: (20, 48), 1: (20, 40), 2: (40, 12), 3: (44, 40)}, (60, 160, 60))


def things():
    """donghua: every type 10 kind, each in its own actions (Npcs:196-308, 915-944). Marker 47
    removes the stone (10/7) and the marble (10/15)."""
    gone = NONE
    acts = [still(0, gone)] * 26
    acts[1] = still(1, (-8, -24, 16, 24))                      # 10/2 switch, off
    acts[21] = still(21, gone)                                 # 10/2 switch, on
    acts[2] = still(2, (-8, -16, 16, 16))                      # 10/6 ball: a hit removes it
    for a in (3, 4, 5):                                        # 10/3-5 traps: spikes on the floor
        acts[a] = action([frame(3, attack=(-12, -10, 24, 10))])
    acts[6] = still(6, gone)                                   # 10/7 stone, hanging
    acts[25] = action([frame(6, 1, 0, 8, attack=(-16, -32, 32, 32), body=(-16, -32, 32, 32))])
    acts[7] = action([frame(7, 6), frame(47)], repeat=0)       # 10/7 stone, broken, then removed
    acts[8] = action([frame(8, 8, attack=(-80, -40, 70, 8), body=(-10, -48, 20, 48)),
                      frame(8, 12, body=(-10, -48, 20, 48))])  # 10/8 archer: shoots left
    acts[9] = still(9, (-8, -48, 16, 48))                      # 10/9 save gate
    acts[10] = still(10, gone)                                 # 10/9 used
    acts[11] = still(11, (-8, -16, 16, 16))                    # 10/10 item, in the way
    acts[12] = still(12, (-8, -32, 16, 32))                    # 10/11 passage, in the way
    acts[13] = still(13, (-8, -64, 16, 64))                    # 10/12 door, closed
    acts[24] = still(24, gone)                                 # 10/12 door, open
    box = (-16, -32, 32, 32)
    acts[14] = still(14, box)                                  # 10/13 box: stand on it
    acts[15] = action([frame(15, 40, body=box), frame(24)], repeat=0)  # then it gives way
    acts[16] = still(16, (-8, -12, 16, 12))                    # 10/14 blood bowl
    acts[17] = action([frame(17, 1, -2, body=(-24, -8, 48, 8))])  # 10/16 platform, turns at 20/21
    acts[18] = still(18, box)                                  # 10/15 marble
    acts[19] = action([frame(19, 6), frame(47)], repeat=0)     # hit: drops a bowl, then removed
    sizes = {1: (16, 24), 21: (16, 8), 2: (16, 16), 3: (24, 10), 6: (32, 32), 7: (40, 12), 8: (20, 48),
             9: (16, 48), 10: (16, 8), 11: (16, 16), 12: (16, 32), 13: (16, 64), 24: (16, 4), 14: (32, 32),
             15: (32, 28), 16: (16, 12), 17: (48, 8), 18: (32, 32), 19: (32, 12)}
    return animation('donghua', acts, sizes, (200, 160, 60))


def effects():
    """eff: the box 20/4 (14, given way in 15 like 10/13) and the snake 20/6 (0; 6 when touched)."""
    box = (-16, -32, 32, 32)
    acts = [still(0, (-12, -12, 24, 12))] * 16
    acts[6] = action([frame(1, 6, body=(-12, -20, 24, 20))], repeat=0, next_action=0, lock=1)
    acts[14] = still(14, box)
    acts[15] = action([frame(15, 40, body=box), frame(2)], repeat=0)
    return animation('eff', acts, {0: (24, 12), 1: (24, 20), 14: (32, 32), 15: (32, 28)}, (160, 60, 200))


def signs():
    """anniu: 16/0 room entry point (not drawn), 16/1 hint sign (drawn while the hero touches its
    box), 16/2, 16/3, 16/4 key prompts (LEFT, FIRE, RIGHT)."""
    acts = [still(0), still(1, (-12, -40, 24, 40)), still(2), still(3), still(4)]
    return animation('anniu', acts, {1: (24, 40), 2: (12, 12), 3: (12, 12), 4: (12, 12)}, (240, 240, 120))


def marks():
    """xingsi: 18/1 the heal effect (follows the hero, removed at frame 30) and 21/1 remains
    (left lying, ends on an empty frame)."""
    acts = [action([frame(0, 16), frame(30)], repeat=0), action([frame(1, 40), frame(2)], repeat=0)]
    return animation('xingsi', acts, {0: (30, 60), 1: (40, 10)}, (240, 120, 160))


def packages():
    packs = [soldier(), thief(), things(), effects(), signs(), marks(),
             animation('tongguan', [still(0, (-16, -64, 32, 64))], {0: (32, 64)}, (255, 255, 255)),
             animation('donghua02', [still(0)] * 12, {0: (16, 16)}, (180, 180, 180))]
    return dict((p[0][0][:-4] + '.MID', p) for p in packs)
