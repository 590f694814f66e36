#!/usr/bin/env bash
# Called by the pom in generate-sources: unzips the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, runs Debian's aapt2 over their res/ and src/main/res,
# writes R for the app and for each library package, and Robolectric's test_config.properties.
# Usage: resources.sh <target dir> <framework-res.apk>
set -e
out=$1; framework=$2
rm -rf "$out/aar" "$out/flat" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/flat" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
pkgs=''; res=()
for f in "$out"/aars/*/*.aar; do
  d="$out/aar/$(basename "$f" .aar)"; unzip -qo "$f" -d "$d"
  case "$f" in */aars/test/*) classes="$out/test-classes" ;; *) classes="$out/classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$out/flat/$(basename "$d").zip"
    res+=(-R "$out/flat/$(basename "$d").zip")
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt2 compile --dir src/main/res -o "$out/flat/app.zip"
aapt2 link --auto-add-overlay --manifest src/main/AndroidManifest.xml -I "$framework" -A src/main/assets \
  "${res[@]}" -R "$out/flat/app.zip" --extra-packages "$pkgs" --java "$out/generated-sources/r" -o "$out/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=uplayer.video.player.hdvideoplayer\n' \
  "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
