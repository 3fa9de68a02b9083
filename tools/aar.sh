#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies that Maven lists (it puts none of them on a class path):
# classes into $2/classes, apklib sources into $2/src, and the aapt arguments for their res/ and assets/ into $2/aapt.args.
set -euo pipefail
list=$1; out=$2
mkdir -p "$out"
changed=0
args=(); pkgs=()
IFS=':' read -r -a files < <(tr -d '\n' < "$list") || true
for f in "${files[@]}"; do
  [ -n "$f" ] || continue
  ver=$(basename "$(dirname "$f")"); art=$(basename "$(dirname "$(dirname "$f")")")
  grp=$(basename "$(dirname "$(dirname "$(dirname "$f")")")")
  dir="$out/$grp.$art-$ver"
  if [ ! -f "$dir/.done" ] || [ "$f" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$f" -d "$dir"
    # aapt 1 can't read three forms that aapt2 writes
    for v in "$dir"/res/values*/*.xml; do
      [ -f "$v" ] || continue
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' "$v"
    done
    for l in "$dir"/res/layout*/*.xml; do [ -f "$l" ] && sed -i 's#"@id/#"@+id/#g' "$l"; done
    touch "$dir/.done"; changed=1
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=("-S" "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -s "$dir/R.txt" ] || [ "${f##*.}" = apklib ]; then pkgs+=("$pkg"); fi
  fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then args+=("-A" "$dir/assets"); fi
done
if [ $changed = 1 ] || [ ! -f "$out/classes/.done" ]; then
  rm -rf "$out/classes" "$out/src"; mkdir -p "$out/classes" "$out/src"
  for dir in "$out"/*/; do
    case "$dir" in "$out/classes/"|"$out/src/") continue;; esac
    [ -f "$dir/classes.jar" ] && unzip -qoDD "$dir/classes.jar" -d "$out/classes"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qoDD "$j" -d "$out/classes"; done
    [ -d "$dir/src" ] && cp -r "$dir/src/." "$out/src/"
  done
  rm -rf "$out/classes/META-INF"; touch "$out/classes/.done"
fi
line="${args[*]}"
[ ${#pkgs[@]} -gt 0 ] && line="$line --extra-packages $(IFS=:; echo "${pkgs[*]}")"
if [ ! -f "$out/aapt.args" ] || [ "$(cat "$out/aapt.args")" != "$line" ]; then echo "$line" > "$out/aapt.args"; fi
