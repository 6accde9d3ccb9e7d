#!/usr/bin/env python3
"""Writes res/values/public.xml for aapt v1: public-ids.py SRCDIR RTXT OUT.

The R$<type>.java files under SRCDIR give the ids that the code was written against; aapt v1 keeps
the value that public.xml gives each name. Only names that the resources define (RTXT, aapt's
R.txt of a first pass) are written: aapt refuses a public name that nothing defines.
"""
import glob, os, re, sys

srcdir, rtxt, out = sys.argv[1:4]
defined = set()
for line in open(rtxt):
    parts = line.split()
    if len(parts) >= 3 and parts[0] == "int":
        defined.add((parts[1], parts[2]))
ids = {}
for path in glob.glob(os.path.join(srcdir, "**", "R$*.java"), recursive=True):
    rtype = re.search(r"R\$(\w+)\.java$", path).group(1)
    text = re.sub(r"/\*.*?\*/|//[^\n]*", "", open(path).read(), flags=re.S)
    for name, value in re.findall(r"\b([A-Za-z_]\w*)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", text):
        if (rtype, name) in defined:
            ids[(rtype, name)] = int(value, 0)
with open(out, "w") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for (rtype, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
        if rtype == "id":  # an id that only a layout's "@+id/" makes counts as undefined here
            f.write(f"    <item type=\"id\" name=\"{name}\" />\n")
        f.write(f"    <public type=\"{rtype}\" name=\"{name}\" id=\"0x{value:08x}\" />\n")
    f.write("</resources>\n")
print(f"public-ids.py: {len(ids)} ids kept from the R$*.java files")
