"""The bosses' packs: bos01 (the type 3 boss and its shots, loaded on levels 0-3 and 10) and bos0
(the type 4 boss and its hands, level 11), and their .obl rows."""
from resources import animation, still

# (type, subtype) -> (width, height, animation, start action), as creatures.KINDS.
KINDS = {
    (3, 1): (80, 100, 'bos01', 0), (3, 2): (40, 40, 'bos01', 10),
    (4, 1): (100, 120, 'bos0', 0), (4, 2): (80, 80, 'bos0', 4),
}


def packages():
    return dict((n + '.MID', animation(n, [still(0)] * 30, {0: (16, 16)}, (120, 60, 140))) for n in ('bos01', 'bos0'))
