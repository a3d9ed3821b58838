#!/usr/bin/env bash
# Run by the build in target/: unpacks the AARs that Maven copied there (their classes to the class
# path: the app's own to classes, Robolectric's to test-classes), then has Debian's aapt make R for
# the app and each AAR's package, and the compiled resources (resources.ap_) that Robolectric reads.
set -e
mkdir -p r x classes test-classes
res=; packages=
for aar in aar/*.aar aar-test/*.aar; do
  dir=x/$(basename "$aar" .aar)
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  case $aar in aar/*) out=classes;; *) out=test-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qo "$jar" -d $out -x 'META-INF/*'; done
  if [ $out = classes ] && [ -d "$dir/res" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(grep -o 'package="[^"]*' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages "${packages#:}" -F resources.ap_
