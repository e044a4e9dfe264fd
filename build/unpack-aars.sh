#!/bin/bash
# Unzips every AAR of AARDIR into UNPACKDIR/<group.artifact>/ and, when CLASSESDIR is given,
# the AAR's classes.jar and libs/*.jar into CLASSESDIR (so javac and surefire see them).
# usage: bash build/unpack-aars.sh AARDIR UNPACKDIR [CLASSESDIR]
set -euo pipefail
aars=$1; unpack=$2; classes=${3:-}
mkdir -p "$unpack"
[ -n "$classes" ] && mkdir -p "$classes"
x() { # x ARCHIVE DIR
  # unzip exits 1 on a warning (e.g. the empty classes.jar of an AAR whose classes are in libs/)
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" || [ $? -eq 1 ]; else (mkdir -p "$2" && cd "$2" && jar xf "$(realpath "$1")"); fi
}
shopt -s nullglob
for f in "$aars"/*.aar; do
  n=$(basename "$f" .aar)
  d="$unpack/$n"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; x "$f" "$d"; fi
  if [ -n "$classes" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && x "$j" "$classes"
    done
  fi
done
# no library R classes come from the AARs: aapt makes them (build/gen-r.sh)
[ -n "$classes" ] && rm -rf "$classes/META-INF/"*.SF "$classes/META-INF/"*.RSA "$classes/META-INF/"*.DSA || true
exit 0
