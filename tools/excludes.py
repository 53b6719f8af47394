#!/usr/bin/env python3
"""Finds the source files that do not compile yet and writes them as compiler excludes into pom.xml.

Compiles src/main/java + stubs/lib + R (as tools/javac-errors.sh does), drops every file with an
error, and repeats until the rest compiles; the dropped files become the pom's exclude list.
Needs one `mvn generate-sources` first.   Usage: tools/excludes.py [--dry-run]
"""
import os, re, subprocess, sys, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
out = tempfile.mkdtemp()
subprocess.run(['bash', 'tools/javac-errors.sh', out], check=True, stdout=subprocess.DEVNULL)
roots = ['src/main/java', 'stubs/lib', os.path.join(out, 'r')]
sources = [os.path.join(d, f) for root in roots for d, _, fs in os.walk(root) for f in fs if f.endswith('.java')]
cp = 'target/aar-classes:' + open('target/compile-classpath.txt').read().strip()
excluded = set()
while True:
    files = [s for s in sources if s not in excluded]
    with open(os.path.join(out, 'round.txt'), 'w') as f:
        f.write('\n'.join(files))
    r = subprocess.run(['javac', '-J-Xmx2g', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17',
                        '-proc:none', '-implicit:none', '-cp', cp, '-d', os.path.join(out, 'c'), '@' + os.path.join(out, 'round.txt')],
                       capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error:', r.stdout + r.stderr, re.M)}
    if not bad:
        break
    excluded |= {os.path.relpath(b) for b in bad}
rel = sorted(re.sub(r'^(src/main/java|stubs/lib)/', '', e) for e in excluded)
print(f'{len(sources) - len(excluded)} of {len(sources)} files compile; {len(excluded)} excluded')
if '--dry-run' in sys.argv:
    print('\n'.join(rel))
    sys.exit(0)
pom = open('pom.xml').read()
block = ''.join(f'            <exclude>{p}</exclude>\n' for p in rel)
pom = re.sub(r'(<!-- BEGIN not yet compiling[^\n]*\n)(.*?)(\s*<!-- END not yet compiling -->)',
             lambda m: m.group(1) + block + m.group(3).lstrip('\n'), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
