"""Copies an AAR's res folder into a form that Debian's aapt (aapt1) reads:
<id name=".."/> becomes <item type="id" name=".."/>, and an attribute listed twice in one
declare-styleable is kept once, and a framework attribute (android:..) loses the format that would
redefine it, and android:lStar (API 31, newer than aapt's framework) becomes an app attribute named
android_lStar, which gives the library's R the same field (ColorStateListItem_android_lStar). In layouts, `@id/x` becomes `@+id/x` (aapt1 wants an id declared before it is named). Usage: aar_res.py SRC_RES DEST_RES"""
import os, re, shutil, sys

src, dest = sys.argv[1], sys.argv[2]
shutil.rmtree(dest, ignore_errors=True)
shutil.copytree(src, dest)
for root, _, files in os.walk(dest):
    for f in files:
        if f.endswith('.xml') and os.path.basename(root).startswith('layout'):
            p = os.path.join(root, f)
            s = open(p, encoding='utf-8').read()
            open(p, 'w', encoding='utf-8').write(s.replace('"@id/', '"@+id/'))
            continue
        if not (f.endswith('.xml') and os.path.basename(root).startswith('values')):
            continue
        p = os.path.join(root, f)
        s = open(p, encoding='utf-8').read()
        s = re.sub(r'<id\s+name=', '<item type="id" name=', s)
        s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
        s = s.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')

        def dedupe(m):
            seen = set()

            def one(a):
                name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
                if name in seen:
                    return ''
                seen.add(name)
                return a.group(0)
            return re.sub(r'<attr\b[^>]*?(/>|>.*?</attr>)', one, m.group(0), flags=re.S)
        s = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, s, flags=re.S)
        open(p, 'w', encoding='utf-8').write(s)
