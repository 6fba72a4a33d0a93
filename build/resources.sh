#!/usr/bin/env bash
# Run by the pom (generate-sources): unpacks the aars that Maven copied to target/aar, puts their classes
# on the classpath, and makes R and target/resources.ap_ from src/main/res and theirs with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar/unpacked $t/generated-sources/r
res=() packages=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  d=$t/aar/unpacked/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  case $aar in */test/*) classes=$t/test-classes ;; *) classes=$t/classes ;; esac
  mkdir -p $classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d $classes -x 'META-INF/*'
  done
  if [ -d "$d/res" ] && [ "$classes" = $t/classes ]; then
    # aapt 10 does not read aapt2's <id name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done

# android:lStar (API 31) is newer than Debian's framework-res: a tiny package "android" declares it with its public id
lstar=$t/aar/unpacked/lstar
mkdir -p $lstar/res/values
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > $lstar/res/values/lstar.xml
aapt package -f -x -M $lstar/AndroidManifest.xml -S $lstar/res -F $lstar/lstar.apk

mkdir -p $t/generated-sources/r
# (the framework's type counts differ from the lStar package's: aapt warns of that for every lookup)
{ aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I $framework -I $lstar/lstar.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_ 2>&1 || exit 1; } | { grep -v 'entryCount' || true; }
