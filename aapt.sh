#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar onto the class path and runs aapt over the app's
# and the libraries' resources, making R for the app and for each library package.
set -e
mkdir -p "${1:-target}"
T=$(cd "${1:-target}" && pwd)
mkdir -p $T/classes $T/generated-sources/r
S=""
P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$a")
    [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "$d/classes.jar")
  fi
  [ -d "$d/res" ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P="$P:$p"
done
A=""
[ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/classes/resources.ap_ --extra-packages "${P#:}"
