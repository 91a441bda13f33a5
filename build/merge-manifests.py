#!/usr/bin/env python3
"""Merges the AARs' manifests into the app's: their permissions and their application children
(providers, services, receivers, meta-data), with ${applicationId} and ".Foo" names resolved.
Usage: merge-manifests.py APP_MANIFEST OUT LIBRARY_MANIFEST..."""
import sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', 'http://schemas.android.com/tools')

app_tree = ET.parse(sys.argv[1])
root = app_tree.getroot()
app_pkg = root.get('package')
application = root.find('application')
seen = {(e.tag, e.get(A + 'name')) for e in root.iter()}


def resolve(elem, lib_pkg):
    for e in elem.iter():
        for k, v in list(e.attrib.items()):
            v = v.replace('${applicationId}', app_pkg)
            if k == A + 'name' and v.startswith('.'):
                v = lib_pkg + v
            e.set(k, v)
    return elem


for path in sys.argv[3:]:
    lib = ET.parse(path).getroot()
    lib_pkg = lib.get('package')
    for e in lib:
        if e.tag in ('uses-permission', 'permission') and (e.tag, e.get(A + 'name')) not in seen:
            root.insert(0, resolve(e, lib_pkg))
            seen.add((e.tag, e.get(A + 'name')))
    lib_app = lib.find('application')
    if lib_app is None or application is None:
        continue
    for e in lib_app:
        key = (e.tag, e.get(A + 'name'))
        if key not in seen:
            application.append(resolve(e, lib_pkg))
            seen.add(key)
            continue
        # the same component declared by several libraries: gather their meta-data
        same = next(x for x in application if (x.tag, x.get(A + 'name')) == key)
        names = {c.get(A + 'name') for c in same}
        for c in resolve(e, lib_pkg):
            if c.get(A + 'name') not in names:
                same.append(c)

app_tree.write(sys.argv[2], encoding='utf-8', xml_declaration=True)
