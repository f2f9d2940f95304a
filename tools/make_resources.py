#!/usr/bin/env python3
"""Writes the placeholder resources of the game into src/main/resources (the jar root).
Run: python3 tools/make_resources.py   (standard library only)"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def p(fmt, *a):
    return struct.pack('>' + fmt, *a)


def utf(s):  # DataInputStream.readUTF
    b = s.encode('utf-8')
    return p('H', len(b)) + b


def put(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data if isinstance(data, bytes) else data.encode('utf-8'))


def png(name, w, h, col):  # col(x, y) -> (r, g, b)
    raw = b''.join(b'\0' + bytes(c for x in range(w) for c in col(x, y)) for y in range(h))
    chunk = lambda t, d: p('I', len(d)) + t + d + p('I', zlib.crc32(t + d))
    put(name + '.png', b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', p('IIBBBBB', w, h, 8, 2, 0, 0, 0))
        + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def plain(rgb, edge=(0, 0, 0)):
    return lambda w, h: lambda x, y: edge if x in (0, w - 1) or y in (0, h - 1) else rgb


# ---- sprite sheets: no images, fillRect parts (FramePart type 3) ----
def sheet(name, parts, frames, actions):
    d = p('bh', 0, len(parts)) + b''.join(p('bihh', 3, c, w, h) for c, w, h in parts)
    d += p('h', len(frames))
    for pl, boxes in frames:
        d += p('h', len(pl)) + b''.join(p('hhhb', i, x, y, 0) for i, x, y in pl)
        d += p('b', len(boxes)) + b''.join(p('hhhhh', *b) for b in boxes)
    d += p('h', len(actions)) + b''.join(p('bh', 0, len(a)) + b''.join(p('hh', f, 100) for f in a) for a in actions)
    put(name, d)


# layout boxes of UI frames (relative to the screen centre) where the code draws text, a cursor or icons;
# the top and bottom 30 px of the screen are under the black bars that Game draws over title and map
YES, NO = (0, -90, 20, 60, 28), (0, 30, 20, 60, 28)
QUESTION = (0, -90, -60, 180, 40)
UI_BOXES = {
    139: [(0, -95, -120, 190, 240)] * 2,  # help and about text scroll in box 1
    148: [QUESTION, YES, NO, YES, NO],  # question, cursor on yes/no; 3, 4 use/sell and upgrade/fuse
    32: [YES, NO, (0, -90, -60, 180, 20), (0, -90, -40, 180, 20), QUESTION],  # MapScreen grenade / save reminder
    5: [(0, -110, -88, 16, 16), (0, -98, -95, 40, 14), (0, -40, -88, 16, 16), (0, 10, -88, 16, 16),  # map HUD
        (0, -28, -95, 30, 14), (0, 22, -95, 30, 14), (0, -95, -127, 70, 14), (0, -95, -112, 70, 14),
        (0, -110, -118, 16, 16), (0, 60, -88, 16, 16), (0, -20, -122, 60, 5), (0, -20, -107, 60, 5),
        (0, 55, -122, 16, 16), (0, 75, -122, 16, 16), (0, 60, -70, 21, 20), (0, 85, -70, 21, 20), (0, 0, 0, 0, 0),
        (0, 60, -70, 16, 16), (0, 85, -70, 16, 16), (0, 110, -70, 16, 16), (0, 60, -70, 16, 16),
        (0, 85, -70, 16, 16), (0, 110, -70, 16, 16), (0, 100, -60, 20, 14)],
    4: [(0, -60, 0, 100, 120), (0, -100, -110, 16, 16), (0, 0, -120, 110, 14), (0, 0, -102, 110, 14),  # hero page
        (0, -100, 20, 16, 16), (0, 0, -84, 110, 14), (0, 0, -66, 110, 14), (0, 0, -48, 110, 14),
        (0, 8, -17, 16, 16), (0, -60, 40, 16, 16), (0, 20, -24, 90, 14), (0, 110, 60, 55, 7), (0, 110, 75, 55, 7),
        (0, -100, -90, 16, 16), (0, -110, -120, 100, 120)],
    16: [(0, 40, 110, 16, 16), (0, 52, 103, 60, 14)],  # shop panel: energy icon and count
    35: [(0, -100, -110, 16, 16), (0, -80, -110, 16, 16), (0, -90, 20, 24, 24), (0, -50, 20, 24, 24),  # hero detail
         (0, -10, 20, 24, 24), (0, -60, -120, 160, 20), (0, -100, -90, 120, 14), (0, -100, -72, 120, 14),
         (0, -100, -54, 120, 14), (0, -100, -36, 200, 14), (0, -100, -10, 16, 16), (0, 20, -90, 80, 14),
         (0, 20, -54, 80, 14), (0, -78, 56, 16, 16), (0, -38, 56, 16, 16), (0, 2, 56, 16, 16)],
    178: [(0, -40, 0, 16, 16), (0, 20, 0, 16, 16), (0, -100, 80, 200, 20)],  # gene choice over the hero detail
}


def generic(name, color, nframes, nactions=128, boxes=None, layout={}):
    boxes = boxes or [(0, -100, -150 + 12 * i, 200, 12) for i in range(24)]
    frames = [([(0, -8, -8)], layout.get(f, []) + boxes[len(layout.get(f, [])):]) for f in range(nframes)]
    sheet(name, [(color, 16, 16)], frames, [[a % nframes] * 2 for a in range(nactions)])


def character(name, color, attacks, long=()):  # actions in long get 4 frames
    body = (0, -12, -48, 24, 48)
    frames = [([(0, -12, -48), (1, -40, -40)], [body, (1, -40, -40, 32, 16)]) if f in attacks
              else ([(0, -12, -48)], [body]) for f in range(128)]
    sheet(name, [(color, 24, 48), (0xffff00, 32, 16)], frames, [[f] * (4 if f in long else 2) for f in range(128)])


def build_sprites():
    generic('UI', 0x808080, 220, layout=UI_BOXES)
    generic('wuping', 0xe0c000, 16, 16, [(0, -8, -8, 16, 16)])  # item icons; the box is the pickup spot
    for i, n in enumerate('AJ zhucaidan NLQ suduxian xuetiao BJ QTE JNTX BF texiao fire task H_11 '
                          'xialuoguochang'.split()):
        generic(n, 0x204080 + 0x3a1c08 * i & 0xffffff, 64)
    generic('HEAD', 0x60a060, 32, 32, [(0, -110, 60, 220, 220), (0, -110, 40, 80, 16)])
    hero = set(range(16, 31)) | {51}
    for i, n in enumerate('HERO_DAO HERO_DAO1 HERO_DAO2 HERO_DJ HERO_DJ1 HERO_N BOSS1'.split()):
        character(n, 0x2050e0 + 0x181008 * i, hero, (26, 27, 28, 29, 30, 32))  # skill, throw: both weapons
    character('ZOMBIE', 0x40a040, set(range(9, 29)))
    character('BOSS', 0xc02020, set(range(9, 29)))
    character('NPC', 0xe0a040, set())


# ---- tables ----
def build_tables():
    put('setting.ini', ''.join(l + '\r\n' for l in (
        'map shinei1', 'item Item', 'enemy Enemy', 'mission Mission', 'npc Npc', 'initScript init',
        'mapLink fire', 'roleTask task', 'roleEmo H_11', 'debug false', 'usePng true')))
    items = ['talked', 'visited']
    put('Item.bin', utf('item') + p('i', len(items)) + b''.join(utf(s) for s in items))
    put('Mission.bin', utf('mission') + p('i', 1) + p('ii', 0, 0) + utf('mission1') + utf('找到出口'))
    npcs = [('主角', 'HEAD', 'HERO_DAO'), ('主角', 'HEAD', 'HERO_DJ'), ('老人', 'HEAD', 'NPC')]
    put('Npc.bin', utf('npc') + p('i', len(npcs)) + b''.join(utf(a) + utf(b) + utf(c) for a, b, c in npcs))
    enemies = [('僵尸', 'ZOMBIE', '0')] * 10 + [('首领', 'BOSS', 'bossdead')]
    put('Enemy.bin', utf('enemy') + p('i', len(enemies))
        + b''.join(utf(n) + utf('') + p('iii', 0, 0, 0) + utf(s) + utf(d) for n, s, d in enemies))
    maps = ['shinei1', 'shinei7', 'xialuojifeidian']
    put('Enemymaplv.bin', p('ii', 0, len(maps)) + b''.join(utf(m) + p('i', 1) * 14 for m in maps))


# ---- maps (MapScene.loadMap) ----
def mapfile(name, cols, rows, cell, enemies=(), actors=(), events=(), zones=(), ents=False, msg=''):
    """cell(c, r) -> (tile, collision); tiles: 0 sky, 1 ground, 2 ladder, 3 pit"""
    grid = [cell(c, r) for c in range(cols) for r in range(rows)]  # column-major
    d = p('b', 1) + utf('tile') + utf(msg) + p('iiiib', 16, 16, cols, rows, 1)
    d += b''.join(p('i', t) for t, k in grid) + bytes(len(grid)) + bytes(k for t, k in grid)
    d += p('?', bool(enemies)) + (p('i', len(enemies)) + b''.join(p('iii', *e) for e in enemies) if enemies else b'')
    d += p('i', 0)  # foreground entities
    if ents:  # one sprite in the middle layer, one picture in the back layer
        d += p('i', 1) + p('?i', True, 0) + utf('fire') + p('iiiihh', 56, 96, 16, 16, 0, 96)
        d += p('i', 1) + p('?b', False, 0) + utf('fog01') + p('iiiihh', 160, 16, 64, 32, 0, 48)
    else:
        d += p('ii', 0, 0)
    d += p('i', len(actors)) + b''.join(p('iiibb', *a) for a in actors)
    d += p('i', len(events)) + b''.join(p('hhhhb?', x, y, w, h, t, False) + utf(s) + p('h?', o, False)
                                        for x, y, w, h, t, s, o in events)
    d += p('b', len(zones)) + b''.join(utf(m) + p('hhhhii', w, x, h, y, bx, by) for m, x, y, w, h, bx, by in zones)
    put(name + '.map', d + p('bi', 0, 0))


def ground(c, r, top=6):
    return (1, 1) if r >= top else (0, 0)


def shinei1(c, r):
    if 26 <= c <= 30 and r >= 6:  # pit: falling into code 14 puts the hero back, half HP
        return (3, 14) if r >= 7 else (0, 0)
    if c == 20 and 3 <= r <= 5:  # climbable wall (code 3: grabbed when jumping into it facing right)
        return (2, 3)
    if 20 <= c <= 31 and r == 2:  # ledge on top of it, over the pit
        return (1, 1)
    return ground(c, r)


def build_maps():
    png('tile', 64, 16, lambda x, y: [(150, 200, 255), (120, 80, 40), (220, 200, 60), (80, 0, 0)][x // 16]
        if x % 16 and y % 16 else (0, 0, 0))
    mapfile('shinei1', 48, 20, shinei1, enemies=[(0, 36, 5)],
            actors=[(152, 96, 2, 0, 2)],
            events=[(128, 64, 48, 48, 2, 'talk', 2), (224, 64, 32, 48, 4, 'hotspot', 0),
                    (96, 64, 32, 48, 4, 'tutorial', 0), (32, 96, 16, 16, 3, 'prologue', 0),
                    (176, 64, 32, 48, 4, 'drill', 0)],
            zones=[('xialuojifeidian', 0, 0, 16, 320, 12, 6), ('shinei7', 736, 0, 32, 320, 3, 30)], ents=True)
    mapfile('shinei7', 40, 36, lambda c, r: ground(c, r, 30), enemies=[(0, 12, 29), (10, 30, 29)],
            zones=[('shinei1', 0, 0, 16, 576, 44, 6)], msg='首领出现')
    # as wide as shinei1: IntroScene loads it at the tile shinei1 was last entered at; no events (scene-safe)
    mapfile('xialuojifeidian', 48, 20, ground, zones=[('shinei1', 0, 0, 16, 320, 3, 6)])


# ---- stage scene (GameFlow.loadSceneFile), played over the current map shinei1 (no reload) ----
def build_scene():
    d = p('h', 60) + utf('shinei1') + p('b', 1)
    d += p('bhhh', 1, 0, 60, 2) + p('hhhh', 40, 96, 0, 0) + p('hhhh', 200, 96, 1, 60) + utf('HERO_N')
    d += p('b', 2) + p('bhbb', 0, 10, 2, 0) + utf('天快黑了。')
    d += p('bhii', 1, 30, 0xffffff, 0) + p('i??i', 6, True, True, 6)
    d += p('bb', 1, 0) + p('bbhhhh', 25, 12, 0, 60, 100, 100) + p('hhhh', 120, 160, 360, 160)
    put('stage.scene', d)


def build_images():
    for name, w, h, rgb in [('tt', 32, 8, (40, 40, 40)), ('imgRec', 48, 16, (200, 60, 60)),
                            ('logo_0', 120, 60, (30, 30, 120)), ('rcd1', 120, 80, (200, 100, 0)),
                            ('rcd2', 120, 80, (0, 160, 100)), ('rcd3', 120, 250, (100, 0, 160)),
                            ('SN_shengjiangti', 74, 22, (160, 160, 170)), ('fog', 32, 32, (210, 210, 210)),
                            ('fog01', 64, 32, (190, 190, 200)), ('fog02', 64, 32, (170, 170, 180))]:
        png(name, w, h, plain(rgb)(w, h))
    png('beijing', 240, 320, lambda x, y: (20, 20 + y // 4, 60 + y // 3))
    trk = bytes.fromhex('00C00000903C4060803C4000FF2F00')  # one note
    put('1.mid', b'MThd' + p('IHHH', 6, 0, 1, 96) + b'MTrk' + p('I', len(trk)) + trk)


# script = lines "command arg ..." (GameFlow command methods), UTF-8, CRLF
SCRIPTS = {
    'init': ['addMessage 向右走，找到出口。 true'],
    'tutorial': ['showNpcDialog 0 0 D先学会移动。', 'startTutorial 0'],
    'talk': ['showNpcDialog 2 0 D年轻人，前面有僵尸。', 'showOptions 要去吗？ 去 不去',
             'showNpcDialog 0 0 D我会小心的。', 'setItemValue 2 0', 'addMessage 老人给了你提示。 true',
             'showNpcDialog 2 0 D按9键换武器。', 'startTutorial 2'],
    'hotspot': ['setCounterL 4 1', 'addMessage 地面在震动！ true', 'loadSceneFile stage', 'playAnimation shinei7 3 30'],
    # each step waits for its key(s) before the next line runs (Cutscene.tick)
    'drill': ['showNpcDialog 0 0 D按5键攻击。', 'startTutorial 1', 'showNpcDialog 0 0 D按1、2、3键跳跃。', 'startTutorial 3',
              'showNpcDialog 0 0 D按7键使用技能。', 'startTutorial 4', 'showNpcDialog 0 0 D按*键扔手雷。', 'startTutorial 5',
              'showNpcDialog 0 0 D按0键变身。', 'startTutorial 6'],
    'prologue': ['addMessage 你掉了下去…… true', 'startIntro'],
    'bossdead': ['addMessage 首领被打败了！ true', 'openScoreScreen', 'loadScene back'],
    'back': ['playAnimation shinei1 44 6', 'showSavePrompt'],
}
for n in ('chengshiwuding3_1', 'pingmingquboss1', 'jidiboss1', 'jifeidian'):
    SCRIPTS[n] = ['addMessage OK false']


def build_scripts():
    for name, lines in SCRIPTS.items():
        put(name, ''.join(l + '\r\n' for l in lines))


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    for build in (build_sprites, build_tables, build_maps, build_scene, build_images, build_scripts):
        build()
