#!/bin/bash
# Compiles exactly the set the pom compiles (every file of src/main/java and stubs/ whose package folder is not on
# the pom's <excludes> list, plus R), with -sourcepath as Maven passes it, so referenced left-out files come in too.
# Exit 0 when the set compiles. Use it before removing a line from the list (edit the list first, then run this).
# usage: bash build/build-set-compile.sh OUTDIR     (DEPS=/tmp/deps by default: classpath.txt, aar/)
set -uo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$(realpath -m "${1:?usage: build-set-compile.sh OUTDIR}")
deps=${DEPS:-/tmp/deps}
rm -rf "$out/r" "$out/classes"; mkdir -p "$out/r" "$out/classes"
bash "$root/build/gen-r.sh" "$out/r" "$deps/aar" > "$out/aapt.log" 2>&1 || { echo "aapt failed: $out/aapt.log"; exit 1; }
python3 - "$root" "$out" <<'PY'
import re, sys, os, fnmatch
root, out = sys.argv[1], sys.argv[2]
pom = open(os.path.join(root, 'pom.xml')).read()
block = re.search(r'<excludes>(.*?)</excludes>', pom[pom.index('maven-compiler-plugin'):], re.S).group(1)
pats = re.findall(r'<exclude>\s*(.*?)\s*</exclude>', block)
def rx(p):  # Ant pattern -> regex (** any dirs, * within a name, ? one char)
    r = ''
    i = 0
    while i < len(p):
        if p.startswith('**/', i): r += '(?:.*/)?'; i += 3
        elif p.startswith('**', i): r += '.*'; i += 2
        elif p[i] == '*': r += '[^/]*'; i += 1
        elif p[i] == '?': r += '[^/]'; i += 1
        else: r += re.escape(p[i]); i += 1
    return re.compile(r + '$')
rxs = [rx(p) for p in pats]
files = []
for src in ('src/main/java', 'stubs'):
    base = os.path.join(root, src)
    for d, _, fs in os.walk(base):
        for f in fs:
            if f.endswith('.java'):
                rel = os.path.relpath(os.path.join(d, f), base)
                if not any(r.match(rel) for r in rxs):
                    files.append(os.path.join(d, f))
for d, _, fs in os.walk(os.path.join(out, 'r')):
    files += [os.path.join(d, f) for f in fs if f.endswith('.java')]
open(os.path.join(out, 'sources.txt'), 'w').write('\n'.join(files) + '\n')
PY
javac -J-Xmx4g -proc:none -nowarn -implicit:class -encoding UTF-8 --release 17 -Xmaxerrs 100000 \
  -cp "$(cat "$deps/classpath.txt")" -sourcepath "$root/src/main/java:$root/stubs:$out/r" \
  -d "$out/classes" @"$out/sources.txt" > "$out/javac.log" 2>&1
rc=$?
echo "build-set-compile: $(wc -l < "$out/sources.txt") files listed, $(grep -c ': error:' "$out/javac.log") errors (log: $out/javac.log)"
exit $rc
