#!/bin/bash
# Generates R.java for chat.meme.china (and each library package with resources, plus
# chat.meme.videosdk and com.helpshift) from src/main/res and the AARs' res, with Debian's aapt.
# usage: bash build/gen-r.sh OUTDIR [AAR_UNPACK_DIR (default: target/aar if present, else /tmp/deps/aar)] [APK_OUT]
# Works with whatever src/main/res holds, including nothing.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$(realpath -m "$1")
aar=${2:-}
if [ -z "$aar" ]; then
  if [ -d "$root/target/aar" ]; then aar=$root/target/aar; else aar=/tmp/deps/aar; fi
fi
apk=${3:-}
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out"
# packages whose R the code or a stand-in reads though no AAR brings it: chat.meme.videosdk (app code),
# tyrantgit.widget (HeartLayout stand-in styleable), com.helpshift (added below if its AAR is absent)
pkgs=(chat.meme.videosdk tyrantgit.widget)
sargs=()
if [ -d "$root/src/main/res" ] && [ -n "$(ls -A "$root/src/main/res")" ]; then sargs+=(-S "$root/src/main/res"); fi
shopt -s nullglob
for d in "$aar"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"$//')
  [ -n "$p" ] && pkgs+=("$p")
  # androidx.core (Fresco's Pools) holds support-compat's very res files; aapt refuses their enum attrs twice
  [ "${d##*/}" = androidx.core.core ] && [ -d "$aar/com.android.support.support-compat/res" ] && continue
  sargs+=(-S "$d/res")
done
case " ${pkgs[*]} " in *" com.helpshift "*) ;; *) pkgs+=(com.helpshift);; esac
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx chat.meme.china | sort -u | paste -sd:)
manifest=$root/src/main/AndroidManifest.xml
if [ ! -f "$manifest" ]; then
  manifest=$(mktemp -d)/AndroidManifest.xml
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="chat.meme.china"/>' > "$manifest"
fi
fargs=()
[ -n "$apk" ] && fargs=(-F "$apk")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J "$out" "${fargs[@]}" -M "$manifest" "${sargs[@]}" -I "$fw"
echo "gen-r: R for chat.meme.china:$extra in $out"
