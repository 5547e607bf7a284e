"""The hero's animation, zj.MID (Scene.loadNPC("zj", 0)): actions 0..43 and the extension table."""
from resources import action, animation, frame, h, name20

BODY = (-10, -48, 20, 48)


def packages():
    actions = [action([frame(0, body=BODY)]) for _ in range(44)]
    exp = name20('zj.exp') + h(1) + h(2) + h(0) + h(0)
    return {'zj.MID': animation('zj', actions, {0: (20, 48)}, (40, 120, 220)) + [('zj.exp', exp)]}
