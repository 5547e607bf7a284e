"""The creature packs loaded for levels 0-3 (Scene.loadlevel1 / loadlevel3), and which pack and start
action each sprite kind uses (the rows of every level's .obl table)."""
from resources import animation, still

NAMES = ['npc01', 'donghua', 'eff', 'lang', 'anniu', 'tongguan', 'donghua02', 'xingsi']

# (type, subtype) -> (width, height, animation, start action). Width and height are how far the
# sprite reaches around its position for visibility. The bosses' rows are in bosses.py.
KINDS = {
    (1, 0): (60, 80, 'npc01', 0),
    (2, 0): (60, 80, 'lang', 0),
    (10, 2): (60, 80, 'donghua', 1), (10, 3): (60, 80, 'donghua', 0), (10, 4): (60, 80, 'donghua', 0),
    (10, 5): (60, 80, 'donghua', 0), (10, 6): (60, 80, 'donghua', 0), (10, 7): (60, 80, 'donghua', 6),
    (10, 8): (60, 80, 'donghua', 0), (10, 9): (60, 80, 'donghua', 0), (10, 10): (60, 80, 'donghua', 0),
    (10, 11): (60, 80, 'donghua', 0), (10, 12): (60, 80, 'donghua', 0), (10, 13): (60, 80, 'donghua', 14),
    (10, 14): (60, 80, 'donghua', 0), (10, 15): (60, 80, 'donghua', 18), (10, 16): (60, 80, 'donghua', 0),
    (16, 0): (60, 80, 'anniu', 0), (16, 1): (60, 80, 'anniu', 0), (16, 2): (60, 80, 'anniu', 0),
    (16, 3): (60, 80, 'anniu', 0), (16, 4): (60, 80, 'anniu', 0),
    (17, 0): (60, 80, 'tongguan', 0),
    (18, 1): (60, 80, 'xingsi', 0),
    (20, 4): (60, 80, 'eff', 14), (20, 6): (60, 80, 'eff', 0),
    (21, 1): (60, 80, 'xingsi', 1),
}


def rows(kinds):
    """.obl rows for the given (type, subtype) pairs."""
    return [k + KINDS[k] for k in kinds]


def packages():
    return dict((n + '.MID', animation(n, [still(0)] * 30, {0: (16, 16)}, (180, 180, 180))) for n in NAMES)
