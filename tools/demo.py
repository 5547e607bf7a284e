"""Level 0, the demo: demo.MID (demo.map, its tile and mob files, demo.obl) and level3.MID, whose
level3.png the demo borrows for its tiles.

The plainest layout in which the demo's jobs play: a lower floor that two slides step down, and a
middle floor reached by a rope.
- Lower floor, row 41 (feet y 656), from the start (84, 656) rightwards: spikes (tile 2) left of
  the start, the hint sign, the save gate, the rope up (tile 4), a slope bump (5, 1, 6), a one-way
  platform overhead (3), a spring (24), a down tile (25), hang bars (13, 14); then slide A (8 and
  7, ending on 9/10) down to row 44 and slide B (8, ending on 11/12) down to row 47, and the exit.
- Middle floor, row 27 (feet y 432), reached by the rope: leftwards the soldier between its turn
  marks (21, 20), the thief and the items 10/10, 10/11; rightwards the objects: the ball, the
  snake, the traps, a blood bowl, the stone with its trigger (42; 43-46 beside it), the switch and
  its door, the two boxes, the marble, the moving platform overhead between its marks, and the
  archer at the end wall.
Level 0 draws layers 1 and 2 under the sprites and layer 3 over them: the tiles are on layer 1."""

from creatures import KINDS, rows
from resources import level_map, mobs, obl, tile_sheet, tiles

ROWS, COLS = 52, 90
LOW, MID = 41, 27  # floor rows of the lower and the middle floor

# Drawn tile per tile type: 16 x 16 cells of level3.png, one plain colour each.
COLOURS = [(110, 90, 60), (200, 40, 40), (150, 120, 80), (220, 200, 80), (90, 80, 140), (80, 160, 80),
           (120, 120, 120)]
DRAWN = {1: 1, 2: 2, 3: 3, 4: 4, 5: 1, 6: 1, 7: 5, 8: 5, 9: 5, 10: 5, 11: 5, 12: 5, 13: 7, 14: 7, 24: 6,
         25: 6}


# level3.MID's entries. The levels part adds level 3's own files to this list when it is imported.
LEVEL3 = [('level3.png', tile_sheet(COLOURS))]


def layout():
    """The tile types, row by row, and the placed sprites (category, type, subtype, x, y, var1, var2)."""
    t = [[0] * COLS for _ in range(ROWS)]

    def fill(kind, r0, r1, c0, c1):
        for r in range(r0, r1 + 1):
            for c in range(c0, c1 + 1):
                t[r][c] = kind

    fill(1, LOW, ROWS - 1, 0, 63)           # lower floor, row 41
    fill(1, 44, ROWS - 1, 64, 71)           # after slide A, row 44
    fill(1, 47, ROWS - 1, 72, COLS - 1)     # after slide B, row 47: the exit
    fill(2, 40, 40, 1, 2)                   # spikes: deadly at the feet
    fill(5, 40, 40, 30, 30)                 # slope bump: up, across, down
    fill(1, 40, 40, 31, 33)
    fill(6, 40, 40, 34, 34)
    fill(3, 37, 37, 38, 42)                 # one-way platform, 64 px over the floor
    fill(24, 40, 40, 46, 46)                # spring
    fill(25, 40, 40, 50, 50)                # down tile
    fill(13, 34, 34, 53, 55)                # hang bars: 13 holds, 14 lets go with a jump
    fill(14, 34, 34, 58, 60)
    fill(8, 38, 38, 64, 65)                 # slide A: a two-wide band the falling head rides
    fill(7, 39, 39, 65, 66)
    fill(9, 40, 40, 66, 66)                 # slide A stops
    fill(10, 40, 40, 67, 67)
    fill(8, 41, 41, 72, 73)                 # slide B
    fill(8, 42, 42, 73, 74)
    fill(11, 43, 43, 74, 74)                # slide B ends in a jump
    fill(12, 43, 43, 75, 75)
    fill(1, MID, MID, 0, 85)                # middle floor, with a gap for the rope
    fill(0, MID, MID, 24, 24)
    fill(0, MID, MID, 26, 26)
    fill(4, MID - 1, LOW - 1, 25, 25)       # the rope, up through the gap
    fill(1, MID - 7, MID, 86, 89)           # its end wall
    fill(21, MID - 2, MID - 2, 2, 2)        # stops the thief backing off
    fill(21, MID - 2, MID - 2, 12, 12)      # the soldier's turn marks (probed 28 px up)
    fill(20, MID - 2, MID - 2, 22, 22)
    fill(41, MID - 1, MID - 1, 21, 21)      # long attack facing left / right
    fill(40, MID - 1, MID - 1, 28, 28)
    fill(42, MID - 3, MID - 3, 49, 49)      # drops the stone with Var1 0 (probed 40 px up)
    for i, c in enumerate(range(50, 54)):   # 43-46: no stone answers them
        fill(43 + i, MID - 3, MID - 3, c, c)
    fill(21, MID - 4, MID - 4, 59, 59)      # the platform's turn marks (probed 8 px up)
    fill(20, MID - 4, MID - 4, 75, 75)

    low, mid = LOW * 16, MID * 16
    # Order matters for the boxes and the marble, which come last among the type 10 sprites: the
    # slot the hero stands on (Npcs.xiangZiIndex) is one number for every list, and a dead sprite
    # at that slot in a list moved after BackNpc (npc: 5 sprites, shiTou: 1) clears it.
    sprites = [
        (16, 1, 120, low), (10, 9, 184, low),
        (1, 0, 296, mid), (2, 0, 136, mid), (10, 10, 72, mid), (10, 11, 24, mid),
        (10, 6, 488, mid), (20, 6, 552, mid), (10, 3, 616, mid), (10, 4, 648, mid), (10, 5, 680, mid),
        (10, 14, 728, mid), (10, 7, 792, mid - 96), (10, 2, 856, mid), (10, 12, 904, mid),
        (10, 16, 1080, mid - 56), (10, 8, 1344, mid),
        (20, 4, 1048, mid), (10, 13, 968, mid), (10, 15, 1128, mid),
        (17, 0, 1384, 47 * 16),
    ]
    # The switch opens the door with the same Var1.
    placed = [(1, k, s, x, y, 1 if (k, s) in ((10, 2), (10, 12)) else 0, 0) for k, s, x, y in sprites]
    return t, placed


def packages():
    types, placed = layout()
    drawn = [[DRAWN.get(v, 0) for v in r] for r in types]
    empty = [[0] * COLS for _ in range(ROWS)]
    kinds = sorted(k for k in KINDS)
    return {
        'demo.MID': [level_map('demo.map', 'demo.til', 'demo.mob', [empty, drawn, empty, empty], types),
                     tiles('demo.til', 'level3.bmp', len(COLOURS)), mobs('demo.mob', placed),
                     obl('demo.obl', rows(kinds))],
        'level3.MID': LEVEL3,
    }
