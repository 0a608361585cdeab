#!/bin/bash
# Run by mvn: puts the AARs' classes on the class path, makes R and app.apk with aapt.
set -e
cd target
C=../node_modules/@capacitor/android/capacitor/src/main
S=(-S ../src/main/res -S $C/res)
P=com.getcapacitor.android
for a in dependency/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  P+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  v=$d/res/values/values.xml
  [ -f $v ] && sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g;s/android:lStar/lStar/g' $v
  [ -d $d/res ] && S+=(-S $d/res)
done
mkdir -p gen
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${S[@]}" -A ../src/main/assets -A $C/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk --extra-packages $P
