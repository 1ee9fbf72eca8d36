#!/usr/bin/env bash
# Makes R.java (the app's and every AAR's package) and the resources apk with Debian's aapt.
# Env: FRAMEWORK_RES, BASEDIR, OUT, TARGET
set -euo pipefail

unpack() { # $1 = folder of *.aar files, $2 = where each is unpacked
  rm -rf "$2"; mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    unzip -q -o "$f" -d "$2/$(basename "$f" .aar)"
  done
}
unpack "$TARGET/aar-files/main" "$TARGET/aars"
unpack "$TARGET/aar-files/test" "$TARGET/test-aars"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$OUT"
mkdir -p "$OUT/r" "$OUT/assets"
cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"

# the AARs' assets (materialdatetimepicker's fonts), then the app's own
for a in "$TARGET"/aars/*/assets; do [ -d "$a" ] && cp -r "$a/." "$OUT/assets/"; done
cp -r "$BASEDIR/src/main/assets/." "$OUT/assets/"

res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for d in "$TARGET"/aars/*/; do
  m="$d/AndroidManifest.xml"
  [ -f "$m" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "${d%/}/res"); fi
done

aapt package -f -m --auto-add-overlay -M "$OUT/AndroidManifest.xml" "${res_args[@]}" \
  -A "$OUT/assets" -I "$FRAMEWORK_RES" -J "$OUT/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$OUT/resources.ap_"
