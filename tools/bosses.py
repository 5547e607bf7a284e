"""The bosses' packs: bos01 (the type 3 boss and its shots, loaded on levels 0-3 and 10) and bos0
(the type 4 boss and its hands, level 11), and their .obl rows.

Bosses face the other way round from the hero (Npcs.bossAI turns them toward the hero with the
flag inverted), so their art faces left unflipped and "forward" is a negative Vx in the data."""
from resources import action, animation, frame

# (type, subtype) -> (width, height, animation, start action), as creatures.KINDS.
KINDS = {
    (3, 1): (80, 100, 'bos01', 0), (3, 2): (40, 40, 'bos01', 10),
    (4, 1): (100, 120, 'bos0', 0), (4, 2): (80, 80, 'bos0', 4),
}


def rows(kinds):
    """.obl rows for the given (type, subtype) pairs."""
    return [k + KINDS[k] for k in kinds]


# ---------------------------------------------------------------- bos01

BOSS = (-20, -80, 40, 80)  # body box of the type 3 boss
CHARGE = (-20, -60, 8, 40)  # its attack box: the front of its body only, so a hero pressed
# against the wall it turns at (50 px ahead, Npcs.bossAI) stays out of reach
SHOT = (-8, -30, 16, 30)  # body and attack box of a shot


def bos01():
    """0 a pause, then it charges again (1; the hero coming near also starts 1); 2 strike (1
    touching the hero); 3 hurt; 4 turn at a wall: painted frame 26 throws a shot (Npcs.bossAI
    spawns a 3/2 on every tick it is shown, so it is shown one tick); 6 held while the hero plays
    36 or 37; 7 dying (no body, so blows no longer land while Npcs.bossAI counts it out); 10 the
    shot."""
    still = action([frame(0, body=BOSS)])
    a = [still] * 11
    a[0] = action([frame(0, 10, body=BOSS)], 0, 0, 1, 1)
    a[1] = action([frame(1, vx=-4, attack=CHARGE, body=BOSS)])
    # The strike: the blade held out (2), then the blow (6), the only frames (6 to 9) in which
    # Npcs.bossAI lets the attack box hurt the hero.
    a[2] = action([frame(2, 3, attack=CHARGE, body=BOSS), frame(6, 3, attack=CHARGE, body=BOSS),
                   frame(0, 6, body=BOSS)], 0, 0, 0, 1)
    a[3] = action([frame(3, 8, body=BOSS)], 0, 0, 0, 1)
    # The boss stays put for 6 ticks after the throw while the shot, 8 px a tick, gets clear.
    a[4] = action([frame(0, 4, body=BOSS), frame(26, 1, body=BOSS), frame(0, 6, body=BOSS)], 0, 0, 1, 1)
    a[6] = action([frame(3, 4, body=BOSS)], 0, 0, 0, 1)
    a[7] = action([frame(7)], 0)
    # A shot starts in the boss's body: its first 5 ticks carry no attack box, or the boss's
    # own check (Npcs.bossAI) would take it as a hit.
    a[10] = action([frame(30, 5, vx=-8, body=SHOT), frame(30, 1, vx=-8, attack=SHOT, body=SHOT)], 1, 1)
    painted = {0: (40, 80), 1: (40, 80), 2: (40, 80), 3: (40, 80), 6: (40, 80), 26: (40, 80), 7: (40, 30), 30: (16, 30)}
    return animation('bos01', a, painted, (120, 60, 140))


# ---------------------------------------------------------------- bos0

BODY = (-30, -100, 60, 100)  # the type 4 boss
STRIKE = (-70, -60, 50, 40)  # its attack box, in front (left) of its body
HAND = (-20, -40, 40, 40)  # a hand, body and attack box


def bos0():
    """Body (4/1): 0 idle; 3 attack (Npcs.bossAI starts it on a beat; only in 3 can the hero's
    attack hurt it), its strike after 16 ticks of wind-up; 6 held while the hero plays 38.
    Hands (4/2): 4 and 8 sweep right and left between the turn tiles 20/21; 10 the grab, down
    onto the hero, then 5 the blow, then 9 back up until Npcs.bossAI stops it at y 288 and sends
    it into 8."""
    still = action([frame(0, body=BODY)])
    a = [still] * 11
    a[3] = action([frame(3, 16, body=BODY), frame(4, 4, attack=STRIKE, body=BODY), frame(0, 6, body=BODY)],
                  0, 0, 0, 1)
    a[6] = action([frame(3, 4, body=BODY)], 0, 0, 0, 1)
    a[4] = action([frame(10, vx=3, body=HAND)])
    a[8] = action([frame(10, vx=-3, body=HAND)])
    a[10] = action([frame(11, 8, vy=8, body=HAND)], 0, 0, 5, 1)
    a[5] = action([frame(11, 6, attack=HAND, body=HAND)], 0, 0, 9, 1)
    a[9] = action([frame(10, vy=-8, body=HAND)])
    painted = {0: (60, 100), 3: (60, 100), 4: (60, 100), 10: (40, 40), 11: (40, 40)}
    return animation('bos0', a, painted, (140, 40, 60))


def packages():
    return {'bos01.MID': bos01(), 'bos0.MID': bos0()}
