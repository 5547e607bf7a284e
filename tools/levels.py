"""Levels 1, 2, 3, 10 and 11 (Scene.Init): their maps, tile and mob files, sprite tables and map
images. Each is the plainest layout in which its jobs play: a floor under the start point
(Scene.Begin) and what the level's jobs need. Solid ground and marks are drawn on layer 1, which
every level's painter draws behind the sprites; the type layer decides what a tile does.

Levels 1 and 2 are drawn through Map.Paint's buffer, which an empty cell leaves as it was, so
their layer 0 covers every cell with the sky tile."""

import bosses
import creatures
import demo
from resources import level_map, mobs, obl, png, tile_sheet, tiles

GROUND, SKY, DOOR = 1, 2, 3  # the tiles of level1.png


class Level:
    def __init__(self, name, rows_, cols, sky=0):
        self.name = name
        self.types = [[0] * cols for _ in range(rows_)]
        self.drawn = [[0] * cols for _ in range(rows_)]
        self.back = [[sky] * cols for _ in range(rows_)]
        self.sprites = []

    def fill(self, kind, row0, row1, col0, col1, tile=GROUND):
        """Tile type kind over rows row0..row1 and cols col0..col1 (inclusive), drawn with tile
        (0: not drawn)."""
        for r in range(row0, row1 + 1):
            for c in range(col0, col1 + 1):
                self.types[r][c] = kind
                self.drawn[r][c] = tile or self.drawn[r][c]

    def put(self, kind, sub, x, y, var1=0):
        self.sprites.append((1, kind, sub, x, y, var1, 0))

    def files(self, image, count=1):
        """The map (5 layers: the tiles on layer 1), its tile and mob files."""
        empty = [[0] * len(self.types[0]) for _ in self.types]
        n = self.name
        layers = [self.back, self.drawn, empty, empty, empty]
        return [level_map(n + '.map', n + '.til', n + '.mob', layers, self.types),
                tiles(n + '.til', image, count), mobs(n + '.mob', self.sprites)]


def level1():
    """Hero at (67, 944): floor row 59. Along it: the door to room 0 (tile 30, col 12), the save
    gate, the story tile 50, the thief between its turn marks, and the exit. Room 0 is the screen
    at guanKa x 2560, y 0 (cols 160-174, rows 0-19): walls, a floor at row 18, the entry point
    16/0 and a door back."""
    m = Level('level1', 67, 175, SKY)
    m.fill(1, 59, 66, 0, 159)
    m.fill(30, 56, 58, 12, 12, DOOR)
    m.fill(50, 58, 58, 26, 26, 0)
    m.fill(21, 57, 57, 30, 30, 0)
    m.fill(20, 57, 57, 40, 40, 0)
    m.put(10, 9, 320, 944)
    m.put(2, 0, 560, 944)
    m.put(17, 0, 760, 944)
    m.fill(1, 18, 19, 160, 174)
    m.fill(1, 0, 17, 160, 160)
    m.fill(1, 0, 17, 174, 174)
    m.fill(30, 15, 17, 171, 171, DOOR)
    m.put(16, 0, 2600, 288)
    return m


def outdoor(name, rows_, floor, sky=0):
    """Levels 2 and 3: a floor, a soldier walking between turn marks behind the start (more than
    the 80 px at which it notices the hero), and the exit ahead of it."""
    m = Level(name, rows_, 30, sky)
    m.fill(1, floor, rows_ - 1, 0, 29)
    m.fill(21, floor - 2, floor - 2, 0, 0, 0)
    m.fill(20, floor - 2, floor - 2, 3, 3, 0)
    m.put(1, 0, 32, floor * 16)
    m.put(17, 0, 400, floor * 16)
    return m


def level10():
    """Hero at (100, 227), falling onto the floor at row 15. Walls at both ends for the boss to
    turn at (it looks for tile 1 50 px ahead at y-28)."""
    m = Level('boss2', 20, 15)
    m.fill(1, 15, 19, 0, 14)
    m.fill(1, 0, 14, 0, 0)
    m.fill(1, 0, 14, 14, 14)
    m.put(3, 1, 170, 240)
    return m


def level11():
    """Hero at (100, 368): floor row 23. The boss on the right; its two hands (Var1 0 and 1) sweep
    at y 288 between the turn tiles 21 (col 2) and 20 (col 6) in row 16, over the start point
    and clear of the spot in front of the boss."""
    m = Level('level5', 27, 20)
    m.fill(1, 23, 26, 0, 19)
    m.fill(21, 16, 16, 2, 2, 0)
    m.fill(20, 16, 16, 6, 6, 0)
    m.put(4, 1, 270, 368)
    m.put(4, 2, 135, 288, 0)
    m.put(4, 2, 40, 288, 1)
    return m


def packages():
    l1 = level1()
    l2 = outdoor('level2', 30, 19, SKY)
    l3 = outdoor('level3', 47, 38)
    l10 = level10()
    l11 = level11()
    outdoors = creatures.rows([(1, 0), (2, 0), (10, 9), (16, 0), (17, 0), (21, 1)])
    return {
        'level1.MID': l1.files('level1.bmp', 3) + [obl('level3.obl', outdoors),
                                                   ('level1.png', tile_sheet([(90, 110, 60), (150, 190, 230), (120, 70, 30)]))],
        'level2.MID': l2.files('level1.bmp', 3) + [obl('level2.obl', outdoors)],
        'level3.MID': demo.packages()['level3.MID'] + l3.files('level3.bmp') + [obl('level3.obl', outdoors)],
        'boss2.MID': l10.files('level3.bmp') + [obl('level3.obl', bosses.rows([(3, 1), (3, 2)]) + creatures.rows([(21, 1)]))],
        'level5.MID': l11.files('level5.bmp') + [obl('level5.obl', bosses.rows([(4, 1), (4, 2)])),
                                                 ('level5.png', png(16, 16, (60, 60, 90)))],
    }
