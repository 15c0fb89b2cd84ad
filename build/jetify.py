#!/usr/bin/env python3
"""Gives a library written for the support library AndroidX's class names, as the Android build's
Jetifier does: in each class file, the constant pool's names of the support classes below become
their AndroidX names; nothing else changes. ARouter (arouter-api) is such a library: without it,
the fragment that a route builds gets no arguments, since ARouter hands them only to a support
Fragment.
Usage: build/jetify.py CLASSES_DIR CLASS_FILE..."""
import os, struct, sys

NAMES = {  # the support classes that the library names, and their AndroidX names
    b'android/support/v4/app/Fragment': b'androidx/fragment/app/Fragment',
    b'android/support/v4/app/ActivityCompat': b'androidx/core/app/ActivityCompat',
    b'android/support/v4/app/ActivityOptionsCompat': b'androidx/core/app/ActivityOptionsCompat',
    b'android/support/annotation/': b'androidx/annotation/',
}
# sizes of the constant pool's other entries (by tag); long and double take two slots
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}

def jetify(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, i, n = [data[:10]], 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length]
            for old, new in NAMES.items():
                text = text.replace(old, new)
            out.append(b'\x01' + struct.pack('>H', len(text)) + text)
            i += 3 + length
        else:
            out.append(data[i:i + 1 + SIZES[tag]])
            i += 1 + SIZES[tag]
            n += tag in (5, 6)
        n += 1
    out.append(data[i:])
    return b''.join(out)

for name in sys.argv[2:]:
    path = os.path.join(sys.argv[1], name)
    with open(path, 'rb') as f:
        data = f.read()
    with open(path, 'wb') as f:
        f.write(jetify(data))
