"""The bosses' packs: bos01 (loaded on levels 0-3 and 10) and bos0 (level 11)."""
from resources import animation, still


def packages():
    return dict((n + '.MID', animation(n, [still(0)] * 30, {0: (16, 16)}, (120, 60, 140))) for n in ('bos01', 'bos0'))
