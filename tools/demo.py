"""Level 0, the demo: demo.MID (demo.map, its tile and mob files, demo.obl) and level3.png."""
from resources import level_map, mobs, obl, png, tiles

ROWS, COLS = 52, 40


def packages():
    types = [[0] * COLS for _ in range(ROWS)]
    for c in range(COLS):
        types[41][c] = 1
    layer = [[1 if t else 0 for t in r] for r in types]
    empty = [[0] * COLS for _ in range(ROWS)]
    return {
        'demo.MID': [level_map('demo.map', 'demo.til', 'demo.mob', [empty, layer, empty, empty], types),
                     tiles('demo.til', 'level3.bmp', 1), mobs('demo.mob', []), obl('demo.obl', [])],
        'level3.MID': [('level3.png', png(16, 16, (110, 90, 60)))],
    }
