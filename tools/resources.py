#!/usr/bin/env python3
"""Writes the game's resources: blank placeholder art, the background tune, and the data files
(resource packages *.MID of images, maps, tile tables, sprite tables and animations).

Run by the build (generate-resources) as: python3 tools/resources.py OUT_DIR
The formats are the ones com.syribex.engine.act.ResourceHandle, Animation and Map read, and the
packed image layout that Scene.loadImage reads.
"""
import os
import struct
import sys
import zlib

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))


# ---------------------------------------------------------------- images

def rgb_png(w, h, row):
    """A PNG of h equal rows of w RGB pixels (row: the filter byte, then the pixels)."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h, 9)) + chunk(b'IEND', b''))


def png(w, h, rgb):
    """A plain PNG filled with one colour."""
    return rgb_png(w, h, b'\0' + bytes(rgb) * w)


def tile_sheet(colours):
    """A tile image: one 16 x 16 plain fill per colour, side by side (tile i is colours[i-1])."""
    return rgb_png(16 * len(colours), 16, b'\0' + b''.join(bytes(c) * 16 for c in colours))


def packed(image):
    """A PNG in the layout Scene.loadImage reads: a big-endian body length, then the body. The
    loader puts back the fixed 18 leading and 12 trailing bytes and swaps back two bytes."""
    data = bytearray(image)
    n = len(data)
    a, b = (n >> 2) * 3, n >> 1
    data[a], data[b] = data[b], data[a]
    body = bytes(data[18:n - 12])
    return struct.pack('>I', len(body)) + body


# ---------------------------------------------------------------- packages

def name20(name):
    raw = name.encode('ascii')
    assert len(raw) <= 20, name
    return raw + b'\0' * (20 - len(raw))


def pack(entries):
    """A resource package: a signed count byte, then per entry a 20-byte name, a little-endian
    offset from the file start and a length, then the data in entry order."""
    assert len(entries) < 128
    head = 1 + 28 * len(entries)
    index, body = b'', b''
    for name, data in entries:
        index += name20(name) + struct.pack('<ii', head + len(body), len(data))
        body += data
    return struct.pack('b', len(entries)) + index + body


def h(v):
    return struct.pack('<h', v)


# ---------------------------------------------------------------- animations

def frame(painted, loop=1, vx=0, vy=0, attack=(0, 0, 0, 0), body=(0, 0, 0, 0)):
    """One action frame: painted frame id, ticks shown, speed, attack box (x, y, w, h) and body
    box (TLX, TLY, BRX, BRY), all relative to the feet."""
    return (painted, loop, vx, vy) + tuple(attack) + tuple(body)


def action(frames, repeat=1, loop_frame=0, next_action=0, lock=0):
    return (repeat, loop_frame, next_action, lock, frames)


def animation(name, actions, painted, rgb):
    """NAME.png/.cmu/.frm/.act. painted maps each painted frame id to the (w, h) rectangle it
    draws, centred on the feet; ids not listed draw nothing."""
    sizes = sorted(set(painted.values()))
    sheet_w = max([w for w, _ in sizes] + [1])
    sheet_h = max([hh for _, hh in sizes] + [1])
    cmu = name20(name + '.cmu') + h(len(sizes))
    for w, hh in sizes:
        cmu += h(0) + h(0) + h(w) + h(hh)
    count = max(list(painted.keys()) + [f[0] & 0xff for a in actions for f in a[4]]) + 1
    frm = name20(name + '.frm') + h(count)
    for fid in range(count):
        if fid in painted:
            w, hh = painted[fid]
            frm += bytes([1]) + h(sizes.index((w, hh))) + h(-(w // 2)) + h(-hh)
        else:
            frm += bytes([0])
    act = name20(name + '.act') + h(len(actions))
    for i, (repeat, loop_frame, next_action, lock, frames) in enumerate(actions):
        assert 0 < len(frames) < 128
        act += name20('a%d' % i) + struct.pack('b', len(frames)) + bytes([repeat, loop_frame, next_action, lock, 0])
        for f in frames:
            act += bytes([f[0] & 0xff, f[1]]) + b''.join(h(v) for v in f[2:])
    assert len(act) < 32768
    return [(name + '.png', png(sheet_w, sheet_h, rgb)), (name + '.cmu', cmu), (name + '.frm', frm),
            (name + '.act', act)]


def still(painted_id, body=(0, 0, 0, 0)):
    return action([frame(painted_id, body=body)])


# ---------------------------------------------------------------- maps

def tiles(name, image, count):
    """Tile table: the map image's name (its last four characters become .png) and, for ids
    1..count, where each 16 x 16 tile sits on the image (all on one row)."""
    data = name20(image) + h(count)
    for i in range(1, count + 1):
        data += bytes([i]) + h((i - 1) * 16) + h(0) + h(16) + h(16)
    return name, data


def level_map(name, tile_file, mob_file, layers, types):
    """layers: list of rows of tile ids; types: rows of tile types."""
    rows, cols = len(types), len(types[0])
    data = b'\0\0' + bytes([16]) + name20(tile_file) + name20(mob_file) + bytes([len(layers)])
    data += h(rows) + h(cols) + bytes([0, 0])
    for layer in layers:
        for r in layer:
            data += bytes(v & 0xff for v in r)
    for r in types:
        data += bytes(v & 0xff for v in r)
    return name, data


def mobs(name, sprites):
    """Sprites placed on a map: (category, type, subtype, x, y, var1, var2). Category 0 goes to
    the background controller, 1 to the level's sprites, 2 to the front controller."""
    sprites = sorted(sprites, key=lambda s: s[0])
    counts = [len([s for s in sprites if s[0] == c]) for c in range(3)]
    data = b'\0\0' + b''.join(h(c) for c in counts)
    for category, kind, sub, x, y, var1, var2 in sprites:
        rec = bytearray(44)
        rec[0:4] = h(x) + h(y)
        rec[4] = category
        rec[5:7] = h(sub)
        rec[33:35] = h(kind)
        rec[42], rec[43] = var1 & 0xff, var2 & 0xff
        data += bytes(rec)
    return name, data


def obl(name, rows):
    """Sprite type table: (type, subtype, width, height, animation name, start action)."""
    data = struct.pack('b', len(rows))
    for kind, sub, w, hh, anim, start in rows:
        data += h(kind) + h(sub) + bytes([w, hh]) + name20(anim) + bytes([start])
    return name, data


# ---------------------------------------------------------------- the tune

def midi():
    """One silent note."""
    track = b'\x00\x90\x3c\x00\x60\x80\x3c\x00\x00\xff\x2f\x00'
    return (b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track)


# ---------------------------------------------------------------- the art

LOOSE = {  # loose images in the packed layout: name -> (w, h, colour)
    'logo': (240, 320, (200, 40, 40)), 'Logo1': (240, 320, (40, 40, 200)),
    'loading1': (16, 16, (120, 120, 120)), 'loading2': (8, 16, (200, 160, 40)),
    'loading3': (8, 16, (240, 240, 240)), 'from': (24, 24, (230, 220, 180)),
    'start': (240, 320, (60, 30, 20)), 'kuang': (240, 120, (160, 130, 90)),
    'kuang1': (24, 24, (230, 220, 180)), 'boold': (60, 30, (150, 0, 0)),
    'tou1': (48, 64, (90, 120, 200)), 'tou2': (48, 64, (200, 90, 90)),
    'tou3': (48, 64, (90, 200, 90)), 'tou4': (48, 64, (200, 200, 90)),
    'back1': (240, 320, (30, 40, 60)), 'end': (240, 320, (250, 250, 250)),
}

MENU = {  # menu.MID
    'fire1': (240, 320, (90, 20, 10)), 'fire2': (240, 320, (100, 25, 10)),
    'fire3': (240, 320, (110, 30, 10)), 'fire4': (240, 320, (120, 35, 10)),
    'menu1': (200, 60, (140, 110, 70)), 'menu2': (200, 60, (150, 120, 80)),
    'menu3': (200, 60, (160, 130, 90)), 'menu4': (200, 60, (170, 140, 100)),
    'title1': (120, 100, (60, 60, 80)), 'title2': (120, 100, (70, 70, 90)),
    'title3': (120, 100, (80, 80, 100)), 'title4': (120, 100, (90, 90, 110)),
    'zi1': (120, 216, (250, 230, 150)), 'zi2': (120, 216, (200, 180, 100)),
    'about1': (148, 196, (220, 210, 190)), 'about2': (148, 196, (210, 220, 190)),
    'help': (148, 196, (190, 210, 220)), 'dui': (24, 24, (40, 200, 40)), 'cuo': (24, 24, (200, 40, 40)),
}

PAUSE = {  # pause.MID
    '01': (200, 260, (80, 60, 40)), '02': (200, 220, (80, 60, 40)), '03': (200, 180, (80, 60, 40)),
    '04': (200, 140, (80, 60, 40)), '05': (200, 100, (80, 60, 40)), '06': (200, 60, (80, 60, 40)),
    '07': (200, 20, (80, 60, 40)), '08': (24, 24, (200, 40, 40)), '09': (140, 90, (240, 200, 80)),
    'tou01': (120, 30, (60, 60, 60)), 'tou02': (80, 8, (200, 20, 20)), 'tou03': (24, 24, (255, 255, 255)),
}

BACK = {  # back.MID: the parallax bands are drawn twice, 320 px apart
    'back2': (320, 320, (40, 50, 70)), 'back3': (320, 320, (50, 60, 80)), 'back4': (320, 320, (60, 70, 90)),
}


def images(table):
    return [(n + '.png', png(*table[n])) for n in table]


def write(out, name, data):
    with open(os.path.join(out, name), 'wb') as f:
        f.write(data)


def main(out):
    os.makedirs(out, exist_ok=True)
    for n, spec in LOOSE.items():
        write(out, n + '.png', packed(png(*spec)))
    write(out, 'menu.MID', pack(images(MENU)))
    write(out, 'pause.MID', pack(images(PAUSE)))
    write(out, 'back.MID', pack(images(BACK)))
    write(out, 'music.mid', midi())
    import hero, creatures, demo, bosses, levels
    for part in (hero, creatures, demo, bosses, levels):
        for n, entries in part.packages().items():
            write(out, n, pack(entries))


if __name__ == '__main__':
    main(sys.argv[1])
