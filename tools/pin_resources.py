#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that res/ defines to the id that the
checked-in R.java gives it, so that aapt's ids match R.java. Every R.id name is declared and pinned.
Run from the project root after adding or removing a resource: python3 tools/pin_resources.py"""
import os
import re
import xml.etree.ElementTree as ET

RES = 'src/main/res'
R_JAVA = 'src/main/java/com/renterio/telnames/R.java'
OUT = os.path.join(RES, 'values', 'public.xml')

ids = {}
kind = None
for line in open(R_JAVA, encoding='utf-8'):
    m = re.search(r'public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
    if m and kind != 'styleable':
        ids.setdefault(kind, {})[m.group(1)] = m.group(2)

defined = {}
for folder in sorted(os.listdir(RES)):
    path = os.path.join(RES, folder)
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(path)):
        if kind != 'values':
            defined.setdefault(kind, set()).add(name.split('.')[0])
            continue
        if name == 'public.xml':
            continue
        for item in ET.parse(os.path.join(path, name)).getroot():
            tag = item.tag
            if tag == 'declare-styleable':
                for attr in item.findall('attr'):
                    defined.setdefault('attr', set()).add(attr.get('name'))
                continue
            if tag in ('item',):
                tag = item.get('type')
            elif tag.endswith('-array'):
                tag = 'array'
            defined.setdefault(tag, set()).add(item.get('name'))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- Written by tools/pin_resources.py from R.java: do not edit by hand. -->',
         '<resources>']
missing = []
for kind in sorted(ids):
    for name, value in sorted(ids[kind].items(), key=lambda e: e[1]):
        if kind == 'id':
            lines.append('    <item type="id" name="%s"/>' % name)
        else:
            xml_name = name
            if kind == 'style':
                xml_name = next((d for d in defined.get('style', ()) if d.replace('.', '_') == name), None)
            if xml_name not in defined.get(kind, ()):
                missing.append(kind + '/' + name)
                continue
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, xml_name if kind != 'id' else name, value))
lines.append('</resources>')
open(OUT, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
print('pinned; not yet defined in res/: %d' % len(missing))
