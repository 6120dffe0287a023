#!/bin/sh
# Run by Maven (generate-sources): unpacks the AAR and apklib dependencies that Maven copied to
# target/libs, puts their classes on the class path, and has aapt make R and target/resources.ap_.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/unpacked
RES="-S src/main/res"
PKGS=""
for a in $T/libs/*.aar $T/libs/*.apklib; do
  n=$(basename "$a")
  d=$T/unpacked/$n
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && unzip -qo "../../libs/$n")
  case $n in monitor*|espresso*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd $out && unzip -qo "$OLDPWD/$j"); fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" -F $T/resources.ap_
