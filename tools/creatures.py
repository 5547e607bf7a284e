"""The creature packs loaded for levels 0-3 (Scene.loadlevel1 / loadlevel3)."""
from resources import animation, still

NAMES = ['npc01', 'donghua', 'eff', 'lang', 'anniu', 'tongguan', 'donghua02', 'xingsi']


def packages():
    return dict((n + '.MID', animation(n, [still(0)] * 30, {0: (16, 16)}, (180, 180, 180))) for n in NAMES)
